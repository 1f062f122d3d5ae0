package unnamed

class ro1(@JvmField val a: LazyExecutor, @JvmField val i: Lazy<*>)
