/*
 * Wraps a coroutine Job for callers that pass an explicit Continuation: join waits for the job,
 * while await requires the job to be a Deferred and yields its value, either suspending or
 * returning directly.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class JobTask(private val job: Job) : DeferredImpl {
    override fun join(completion: Continuation<Any?>): Any? =
        (suspend { job.join() }).startCoroutineUninterceptedOrReturn(completion)

    @Suppress("UNCHECKED_CAST")
    override fun await(completion: Continuation<Any?>): Any? =
        (suspend { (job as Deferred<Any?>).await() }).startCoroutineUninterceptedOrReturn(completion)
}
