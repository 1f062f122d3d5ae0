package unnamed

class LazyExecutor(val factory: () -> Any) {
    @JvmField val e = ExecutorMadeFlag()
    private var instance: Any? = null

    @Synchronized
    fun a(): Any = instance ?: factory().also {
        instance = it
        e.made = true
    }
}
