/*
 * Suspend helpers that each take one object and drive a camera-related step on it, such as
 * shutting backends down, closing an executor owner and its surface manager, mapping a state to a
 * result, or releasing after a delay. None of them share state, and most pass straight through to
 * a single call on their argument.
 */
package unnamed

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun shutdownCameraBackends(backends: CameraBackends) {
    Log.d("CXCP", "CameraBackends#shutdown")

    // Every backend value must be a Camera2Backend, and a failed cast throws; the jobs made for the backends
    // are handed as one list to awaitAll.
    backends.map.values.map {
        val value = it as Camera2Backend
        Log.d("CXCP", "Camera2Backend#shutdownAsync")
        Jobs.cancel(value.work.job)
        value.scope.scope.async(block = ScopeBlock(value, null, 0))
    }.awaitAll()
}

internal suspend fun waitThenFinish(target: WaitTarget) {
    target.job.join()
    delay(2000L)
}

internal suspend fun resolveCameraState(output: CameraHandle): OpenResult? {
    val state = output.states.first(StateMatcher(2, null, 2)) as CameraState
    // Every branch except OpenedState calls output.close() before it returns; UnexpectedState and any unlisted
    // state give null.
    return when (state) {
        is OpenedState -> OpenResult(output, null)
        is ClosingState -> {
            output.close()
            OpenResult(null, state.error)
        }
        is ClosedState -> {
            output.close()
            OpenResult(null, state.error)
        }
        is UnexpectedState -> {
            output.close()
            CameraStateLog.error("Unexpected CameraState: ", state)
            null
        }
        else -> {
            CameraStateLog.unexpected()
            null
        }
    }
}

internal suspend fun closeExecutorOwner(owner: ExecutorOwner): Unit? {
    if (DebugFlags.isDebugEnabled("CXCP")) Log.d("CXCP", "Closing $owner")

    val pool = owner.executor
    // Nothing is closed unless pool.madeFlag.get() is true; an AutoCloseable is closed directly,
    // any other non-executor returns null after ExecutorCloseLog.cannotClose(), and the common
    // ForkJoinPool is left running.
    if (pool.madeFlag.get()) {
        val closeable: Any = pool.get()
        if (closeable is AutoCloseable) {
            closeable.close()
        } else if (closeable !is ExecutorService) {
            ExecutorCloseLog.cannotClose()
            return null
        } else if (closeable !== ForkJoinPool.commonPool()) {
            // Waits for the executor to terminate, restoring the interrupt flag if interrupted meanwhile.
            var terminated = closeable.isTerminated
            if (!terminated) {
                closeable.shutdown()
                var interrupted = false
                while (!terminated) {
                    try {
                        // The one-day timeout is repeated until termination, and only the first
                        // interrupt forces shutdownNow.
                        terminated = closeable.awaitTermination(1L, TimeUnit.DAYS)
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            closeable.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                if (interrupted) Thread.currentThread().interrupt()
            }
        }
    }

    val surfaceManager = owner.surfaceManager.value as SurfaceManager

    // The lock makes the teardown run only once: a later caller gets the stop object already in
    // stopping and skips clearing the stop listener, the clearer and the surfaces.
    val stopping = synchronized(surfaceManager.lock) {
        val current = surfaceManager.stopping
        if (current != null) {
            if (DebugFlags.isWarnEnabled()) Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
            current
        } else {
            surfaceManager.stopListener?.onStopped(null)
            surfaceManager.clearer.clear()
            surfaceManager.surfaces = null
            val created = CompletableDeferred<Unit>()
            surfaceManager.stopping = created
            surfaceManager.completeStop()
            created
        }
    }
    // Waiting on the stop object happens after the lock is released.
    stopping.await()
    return Unit
}

internal suspend fun collectStates(list: List<FutureSource>): Any? {
    return FutureAwait.await(ListFuture(ArrayList(list.map { FutureViews.of(it.get()) }), false, CallerExecutors.direct()))
}

internal suspend fun pauseThenRelease(pending: PendingRelease) {
    delay(1000L)
    synchronized(pending.lock) {
        // After the one-second delay, release is skipped if released is already set or useCount is
        // nonzero; setting released under the lock keeps release to at most one call.
        if (pending.released || pending.useCount != 0) {
            return
        }
        pending.resource = null
        pending.released = true
    }
    pending.action.release()
}

internal suspend fun awaitFlowValue(source: ValueFlowHolder): Any? {
    val value = source.source.values().firstOrNull() as ValueSupplier?
    return if (value != null) value.get() else Unit
}

internal suspend fun runUnitTask(task: TopicOperationQueue) {
    TopicOperationQueue.drainQueue(task)
}

internal suspend fun runCameraTask(task: CameraTask) {
    // Runs the block in a child scope of the calling coroutine.
    coroutineScope(ScopeBlock(task, null, 14))
}

internal suspend fun runHandler(handler: SuspendAction) = handler.run()

internal suspend fun runDefaultClose(job: Job) = job.join()

internal suspend fun startFromState(source: StateStart) {
    source.camera.states.first(StateMatcher(2, null, 0))
    source.action.start()
}

internal suspend fun startWithSelf(target: LatestValue) {
    target.flow.collect(StateCollector(1, target))
}

internal suspend fun startWithDefault(target: Flow<*>) {
    target.collect()
}

internal suspend fun runBothIfPresent(holder: ActionPair) {
    // Each action runs only when it is non-null, the first one first.
    holder.first?.run()
    holder.second?.run()
}
