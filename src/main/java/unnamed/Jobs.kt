/*
 * Cancels a coroutine Job with no cause, as a static-style call.
 */
package unnamed

import kotlinx.coroutines.Job

object Jobs {
    fun cancel(work: Job) = work.cancel()
}
