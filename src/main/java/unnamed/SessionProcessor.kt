/*
 * Starts an async job in the scope that joins the three lists in order, then wraps that job as a
 * deferred task.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SessionProcessor(private val scope: CoroutineScope) {
    fun submit(outputs: List<*>, inputs: List<*>, extras: List<*>): DeferredImpl =
        JobTask(scope.async { outputs + inputs + extras })
}
