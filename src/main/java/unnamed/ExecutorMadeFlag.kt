/*
 * Volatile boolean flag, false until set, that get reads across threads.
 */
package unnamed

class ExecutorMadeFlag {
    @Volatile @JvmField var made = false

    fun get() = made
}
