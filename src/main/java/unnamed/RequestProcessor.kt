/*
 * Launches the submit callback in the processor's scope and at once returns a JobTask wrapping the
 * launched job.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RequestProcessor(private val scope: CoroutineScope) {
    companion object {
        @JvmStatic
        fun submitRequests(
            p: RequestProcessor,
            target: RequestTarget,
            requests: Map<*, *>,
            callback: RequestCallback,
            completion: Continuation<Any?>
        ): Any? = JobTask(p.scope.launch { callback.onSubmitted(target, requests) })
    }
}
