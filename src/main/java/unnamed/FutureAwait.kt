/*
 * Suspends a coroutine until a PendingFuture is done, then resumes with its value, or throws the
 * underlying cause when the future failed.
 */
package unnamed

import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object FutureAwait {
    suspend fun await(future: PendingFuture): Any? = suspendCancellableCoroutine { c ->
        future.addListener({
            try {
                c.resume(future.get())
            } catch (e: ExecutionException) {
                c.resumeWithException(e.cause!!)
            }
        }, CallerExecutors.direct())
    }
}
