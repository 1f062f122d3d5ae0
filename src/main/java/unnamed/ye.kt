package unnamed

class ye(@JvmField val c: Map<*, *>)
