package unnamed

class cd(@JvmField val a: BackendScope, @JvmField val b: BackendWork)
