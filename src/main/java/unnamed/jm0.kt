package unnamed

class jm0(@JvmField val c: ValueFlowSource)
