package unnamed

import android.util.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class FocusTimeoutCoroutine(
    val controller: Emitter,
    completion: Continuation<Any>?,
    val variant: Int
) : SuspendLambda(2, completion),
    Function2<Any?, Continuation<Unit>, Any?> {

    var label = 0

    override fun invoke(firstValue: Any?, secondValue: Continuation<Unit>): Any? {
        // A fresh instance starts at label 0, so each invocation runs its state machine from the
        // beginning.
        val continuation = create(secondValue, firstValue)
        val any = Unit
        return (continuation as FocusTimeoutCoroutine).invokeSuspend(any)
    }

    override fun create(completion: Continuation<*>, value: Any?): Continuation<Unit> {
        return when (variant) {
            // Any variant other than 0 becomes 1, and the value argument is ignored.
            0 -> FocusTimeoutCoroutine(controller, completion as Continuation<Any>, 0)
            else -> FocusTimeoutCoroutine(controller, completion as Continuation<Any>, 1)
        }
    }

    // Variant 0 suspends on the controller; variant 1 waits 5000 ms and then completes the focus result.
    override fun invokeSuspend(value: Any?): Any? {
        var result: Any? = Unit
        when (variant) {
            0 -> {
                val coroutineSuspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(value)
                        label = 1
                        val closeVideo = controller.closeVideo(this)
                        if (closeVideo === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }

                    1 -> ResultKt.throwOnFailure(value)
                    else -> {
                        ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                }
                return result
            }

            else -> {
                val coroutineSuspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(value)
                        // Set before the suspending call so that resumption enters the label 1
                        // branch instead of restarting the wait.
                        label = 1
                        val delay = DelayKt.delay(5000L, this)
                        if (delay === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }

                    // Resumption after the 5000 ms wait. A failure here, such as cancellation, is
                    // rethrown, so the focus result is never completed.
                    1 -> ResultKt.throwOnFailure(value)
                    else -> {
                        ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (DebugFlags.isDebugEnabled("CXCP")) {
                    Log.d("CXCP", "triggerFocusTimeout: completing with focus result unsuccessful after 5000 ms")
                }
                // Reached only after the wait has finished without failure.
                controller.complete(FocusResultRunnable(14))
                return result
            }
        }
    }
}
