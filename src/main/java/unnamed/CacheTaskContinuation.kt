/*
 * Runs one of four coroutine bodies chosen by kind: submitting lists to a coordinator's processor
 * and awaiting the task, running a block while holding a holder's mutex, opening a camera and
 * waiting for its state flow to report it opened, and submitting requests then joining the
 * resulting task. Invoke calls create to copy the captured arguments into a fresh instance, then
 * invokeSuspend runs from label 0. Before each call that may suspend, the code sets label and
 * saves locals into first or second, so resuming continues at the matching branch.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex

class CacheTaskContinuation : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Starts at 0 on entry, then is set to 1 or 2 just before each call that may suspend; any
     * other value leads to the resume-before-invoke error.
     */
    @JvmField
    var label = 0

    /**
     * Fixed per constructor as 0 coordinator, 1 lock, 2 camera and 3 requests; create and
     * invokeSuspend both branch on it.
     */
    @JvmField
    val kind: Int

    /**
     * Holds a captured argument in kinds 0 and 3; kind 1 uses it to carry the block across the
     * lock wait, and kind 2 keeps the opened camera in it.
     */
    @JvmField
    var first: Any? = null

    /**
     * In kind 1, create puts the coroutine scope here, and invokeSuspend then swaps in the mutex
     * so it can still be unlocked after resuming.
     */
    @JvmField
    var second: Any? = null

    /**
     * Third and fourth are read back only through casts, so each constructor must store the types
     * its kind expects.
     */
    @JvmField
    val third: Any?

    @JvmField
    val fourth: Any?

    constructor(
        coordinator: SessionCoordinator,
        completion: Continuation<Any?>?,
        outputs: List<*>,
        inputs: List<*>,
        extras: List<*>
    ) : super(2, completion) {
        kind = 0
        first = coordinator
        second = outputs
        third = inputs
        fourth = extras
    }

    constructor(
        holder: LockHolder,
        block: Function2<Any?, Any?, Any?>,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        kind = 1
        third = holder
        fourth = block
    }

    constructor(
        opener: CameraOpener,
        cameraId: String,
        options: OpenOptions,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        kind = 2
        second = opener
        third = cameraId
        fourth = options
    }

    constructor(
        processor: RequestProcessor,
        target: RequestTarget,
        requests: Map<*, *>,
        callback: RequestCallback,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        kind = 3
        first = processor
        second = target
        third = requests
        fourth = callback
    }

    /**
     * Rebuilds the same kind from the captured slots for a fresh run; only kind 1 keeps the value
     * argument, storing it in second.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> = when (kind) {
        0 -> CacheTaskContinuation(
            first as SessionCoordinator,
            completion,
            second as List<*>,
            third as List<*>,
            fourth as List<*>
        )
        1 -> CacheTaskContinuation(
            third as LockHolder,
            fourth as Function2<Any?, Any?, Any?>,
            completion
        ).also { it.second = value }
        2 -> CacheTaskContinuation(
            second as CameraOpener,
            third as String,
            fourth as OpenOptions,
            completion
        )
        else -> CacheTaskContinuation(
            first as RequestProcessor,
            second as RequestTarget,
            third as Map<*, *>,
            fourth as RequestCallback,
            completion
        )
    }

    /**
     * The first argument is the scope and the second is the caller's continuation; the new
     * instance starts at label 0 with Unit as its result.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(completion as Continuation<Any?>?, scope as CoroutineScope?) as CacheTaskContinuation)
            .invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                var outcome = result
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(outcome)
                        val task = SessionCoordinator.processorOf(first as SessionCoordinator)
                            .submit(second as List<*>, third as List<*>, fourth as List<*>)
                        label = 1
                        // The await result is returned as is, so a suspension marker goes straight
                        // to the caller and the value arrives later through label 1.
                        outcome = task.await(this)
                    }
                    1 -> ResultKt.throwOnFailure(outcome)
                    else -> {
                        ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                }
                return outcome
            }
            1 -> {
                val mutex: Mutex
                val block: Function2<Any?, Any?, Any?>
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        (second as CoroutineScope).coroutineContext.ensureActive()
                        // The scope's job was checked just above, so a cancelled scope fails
                        // before the mutex is touched; mutex and block are then spilled to second
                        // and first.
                        mutex = (third as LockHolder).lock
                        block = fourth as Function2<Any?, Any?, Any?>
                        second = mutex
                        first = block
                        label = 1
                        // Acquire the lock, then resume through the interceptor
                        val lockResult = SuspendHelpers.invokeWith(LockStrategies.DEFAULT, mutex, this)
                        // Even when the lock is taken without suspending, resumption is posted
                        // through the intercepted continuation, so the block runs from label 1 on
                        // the dispatcher.
                        if (lockResult !== COROUTINE_SUSPENDED) {
                            SuspendHelpers.intercepted(this).resumeWith(Result.success(Unit))
                        }
                        return COROUTINE_SUSPENDED
                    }
                    1 -> {
                        block = first as Function2<Any?, Any?, Any?>
                        mutex = second as Mutex
                        ResultKt.throwOnFailure(result)
                    }
                    // Resumed after a suspended block: the mutex is released on success and on
                    // failure alike, and a failure is rethrown.
                    2 -> {
                        mutex = second as Mutex
                        try {
                            ResultKt.throwOnFailure(result)
                        } catch (e: Throwable) {
                            mutex.unlock()
                            throw e
                        }
                        mutex.unlock()
                        return Unit
                    }
                    else -> {
                        ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val blockResult: Any?
                try {
                    // First is cleared so that only the mutex, which the label 2 branch needs, is
                    // retained while the block runs.
                    second = mutex
                    first = null
                    label = 2
                    blockResult = ScopedBlocks.run(block, this)
                } catch (e: Throwable) {
                    mutex.unlock()
                    throw e
                }
                // A suspended block has its mutex released later, in the label 2 branch.
                if (blockResult === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                mutex.unlock()
                return Unit
            }
            2 -> {
                val cameraId = third as String
                var outcome = result
                val camera: CameraHandle
                if (label == 2) {
                    camera = first as CameraHandle
                    ResultKt.throwOnFailure(outcome)
                } else {
                    when (label) {
                        0 -> {
                            ResultKt.throwOnFailure(outcome)
                            val opener = second as CameraOpener
                            val options = fourth as OpenOptions
                            label = 1
                            outcome = opener.open(cameraId, options, IndexedFactory(6), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        1 -> ResultKt.throwOnFailure(outcome)
                        else -> {
                            ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    val opened = (outcome as OpenResult).camera
                    // A null camera yields OpenedCamera(null, null), the same value returned when
                    // the awaited state is not an OpenedState.
                    if (opened == null) {
                        Log.e("CXCP", "Failed to open ${CameraIds.describe(cameraId)}!")
                        return OpenedCamera(null, null)
                    }
                    camera = opened
                    val states = camera.states
                    val matcher = StateMatcher(2, null, 4)
                    // The camera is kept in first so that the label 2 resume can pair it with the
                    // opened device.
                    first = camera
                    label = 2
                    // Suspends until the state flow yields the first state the matcher accepts.
                    outcome = FlowSearch.first(states, matcher, this)
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                val state = outcome as CameraState?
                if (state is OpenedState) {
                    Log.i("CXCP", "${CameraIds.describe(cameraId)} opened successfully.")
                    return OpenedCamera(state.device, camera)
                }
                Log.e("CXCP", "Failed to open ${CameraIds.describe(cameraId)}!")
                return OpenedCamera(null, null)
            }
            else -> {
                var outcome = result
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(outcome)
                        val processor = first as RequestProcessor
                        val target = second as RequestTarget
                        val requests = third as Map<*, *>
                        val callback = fourth as RequestCallback
                        label = 1
                        outcome = RequestProcessor.submitRequests(processor, target, requests, callback, this)
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> ResultKt.throwOnFailure(outcome)
                    // Reached only when join suspended; its value is dropped and the body
                    // completes with Unit.
                    2 -> {
                        ResultKt.throwOnFailure(outcome)
                        return Unit
                    }
                    else -> {
                        ErrorUtils.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The join result is ignored either way; only completion matters, and the lambda
                // returns Unit.
                val task = outcome as DeferredTask
                label = 2
                if (task.join(this) !== COROUTINE_SUSPENDED) {
                    return Unit
                }
                return COROUTINE_SUSPENDED
            }
        }
    }
}
