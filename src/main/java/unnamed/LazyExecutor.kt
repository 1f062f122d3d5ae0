package unnamed

class LazyExecutor(val factory: () -> Any) {
    @JvmField val made = ExecutorMadeFlag()
    private var instance: Any? = null

    @Synchronized
    fun get(): Any = instance ?: factory().also {
        instance = it
        made.made = true
    }
}
