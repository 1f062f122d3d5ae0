/*
 * Exposes the shared main-thread executor to Java as a static call.
 */
package unnamed

import java.util.concurrent.Executor

object MainExecutors {
    @JvmStatic
    fun mainThread(): Executor = TaskThreads.MAIN_THREAD
}
