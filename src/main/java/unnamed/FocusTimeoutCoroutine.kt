/*
 * Runs one of two suspending jobs against a shared controller, picked by variant: variant 0 awaits
 * controller.closeVideo, and variant 1 waits 5000 ms and then passes the controller a
 * FocusResultRunnable. invoke runs a fresh copy made by create, and invokeSuspend resumes by label
 * so each job suspends at most once.
 */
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

    /**
     * Step for invokeSuspend: 0 before the suspending call, 1 after it resumes; any other value
     * throws an illegal state.
     */
    var label = 0

    override fun invoke(receiver: Any?, completion: Continuation<Unit>): Any? {
        // Each call gets a new instance with label 0, so it starts from the top instead of
        // resuming a finished run.
        return (create(completion, receiver) as FocusTimeoutCoroutine).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation<*>, value: Any?): Continuation<Unit> {
        // The copy keeps the controller, but only 0 stays 0; any other variant becomes 1.
        return when (variant) {
            0 -> FocusTimeoutCoroutine(controller, completion as Continuation<Any>, 0)
            else -> FocusTimeoutCoroutine(controller, completion as Continuation<Any>, 1)
        }
    }

    // Variant 0 suspends on the controller; variant 1 waits 5000 ms and then completes the focus result.
    override fun invokeSuspend(value: Any?): Any? {
        when (variant) {
            0 -> {
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(value)
                        // Set before suspending so the resumed call takes branch 1, which only
                        // rethrows a failure.
                        label = 1
                        if (controller.closeVideo(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> ResultKt.throwOnFailure(value)
                    else -> {
                        ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            else -> {
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(value)
                        label = 1
                        if (DelayKt.delay(5000L, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> ResultKt.throwOnFailure(value)
                    else -> {
                        ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Logs only when the CXCP flag is on; completion runs either way.
                if (DebugFlags.isDebugEnabled("CXCP")) {
                    Log.d("CXCP", "triggerFocusTimeout: completing with focus result unsuccessful after 5000 ms")
                }
                controller.complete(FocusResultRunnable(14))
                return Unit
            }
        }
    }
}
