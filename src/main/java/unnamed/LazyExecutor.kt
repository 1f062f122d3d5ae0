/*
 * Builds its object on the first get under the instance lock, caches it and sets the made flag.
 */
package unnamed

class LazyExecutor(val factory: () -> Any) {
    @JvmField val madeFlag = ExecutorMadeFlag()
    private var instance: Any? = null

    @Synchronized
    fun get(): Any = instance ?: factory().also {
        instance = it
        madeFlag.made = true
    }
}
