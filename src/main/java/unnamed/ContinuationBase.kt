/*
 * Base continuation that runs one step in invokeSuspend and passes the step's outcome to the
 * parent completion.
 */
package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class ContinuationBase(@JvmField val completion: Continuation<Any?>?) : Continuation<Any?> {
    /**
     * The context is taken from the completion, so reading it with a null completion throws
     * NullPointerException.
     */
    override val context: CoroutineContext get() = completion!!.context

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            // A failed result is turned into a failure value before the step sees it, so
            // invokeSuspend takes one argument for both cases.
            val v = invokeSuspend(result.fold({ it }, { ResultKt.createFailure(it) }))
            // COROUTINE_SUSPENDED means the step resumes this continuation later, so completion is
            // not called now.
            if (v === COROUTINE_SUSPENDED) return
            Result.success(v)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}
