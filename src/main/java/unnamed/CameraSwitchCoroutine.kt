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

internal suspend fun shutdownCameraBackends(backends: ye) {
    Log.d("CXCP", "CameraBackends#shutdown")

    // Every backend value must be a cd, and a failed cast throws; the jobs made for the backends
    // are handed as one list to awaitAll.
    backends.c.values.map {
        val value = it as cd
        Log.d("CXCP", "Camera2Backend#shutdownAsync")
        xk2.b(value.b.e)
        value.a.a.async(block = bd(value, null, 0))
    }.awaitAll()
}

internal suspend fun waitThenFinish(target: hj) {
    target.h.join()
    delay(2000L)
}

internal suspend fun resolveCameraState(output: CameraHandle): OpenResult? {
    val state = output.states.first(StateMatcher(2, null, 2)) as CameraState
    // Every branch except OpenedState calls output.a() before it returns; ij and any unlisted
    // state give null.
    return when (state) {
        is OpenedState -> OpenResult(output, null)
        is zi -> {
            output.a()
            OpenResult(null, state.a)
        }
        is yi -> {
            output.a()
            OpenResult(null, state.i)
        }
        is ij -> {
            output.a()
            cc0.e("Unexpected CameraState: ", state)
            null
        }
        else -> {
            cc0.b()
            null
        }
    }
}

internal suspend fun closeExecutorOwner(owner: ro1): Unit? {
    if (DebugFlags.isDebugEnabled("CXCP")) Log.d("CXCP", "Closing $owner")

    val pool = owner.a
    // Nothing is closed unless pool.e.a() is true; an AutoCloseable is closed directly, any other
    // non-executor returns null after j0.d(), and the common ForkJoinPool is left running.
    if (pool.e.a()) {
        val closeable: Any = pool.a()
        if (closeable is AutoCloseable) {
            closeable.close()
        } else if (closeable !is ExecutorService) {
            j0.d()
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

    val surfaceManager = owner.i.value as vp1

    // The lock on e makes the teardown run only once: a later caller gets the stop object already
    // in i and skips clearing f, c and h.
    val stopping = synchronized(surfaceManager.e) {
        val current = surfaceManager.i
        if (current != null) {
            if (DebugFlags.isWarnEnabled()) Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
            current
        } else {
            surfaceManager.f?.b(null)
            surfaceManager.c.e()
            surfaceManager.h = null
            val created = CompletableDeferred<Unit>()
            surfaceManager.i = created
            surfaceManager.e()
            created
        }
    }
    // Waiting on the stop object happens after the lock is released.
    stopping.await()
    return Unit
}

internal suspend fun collectStates(list: List<sw>): Any? {
    return pr2.a(cq0(ArrayList(list.map { qu1.d(it.c()) }), false, CallerExecutors.direct()))
}

internal suspend fun pauseThenRelease(pending: vv0) {
    delay(1000L)
    synchronized(pending.c) {
        // After the one-second delay, release is skipped if b is already set or a is nonzero;
        // setting b under lock c keeps release to at most one call.
        if (pending.b || pending.a != 0) {
            return
        }
        pending.f = null
        pending.b = true
    }
    (pending.e as g1).a()
}

internal suspend fun awaitFlowValue(source: jm0): Any? {
    val value = source.c.j().firstOrNull() as uv0?
    return if (value != null) value.a() else Unit
}

internal suspend fun runUnitTask(task: TopicOperationQueue) {
    TopicOperationQueue.drainQueue(task)
}

internal suspend fun runCameraTask(task: e4) {
    // Runs the block in a child scope of the calling coroutine.
    coroutineScope(bd(task, null, 14))
}

internal suspend fun runHandler(handler: wc0) = handler.f()

internal suspend fun runDefaultClose(job: Job) = job.join()

internal suspend fun startFromState(source: j1) {
    source.a.states.first(StateMatcher(2, null, 0))
    source.d.b()
}

internal suspend fun startWithSelf(target: xd) {
    target.j0.collect(StateCollector(1, target))
}

internal suspend fun startWithDefault(target: Flow<*>) {
    target.collect()
}

internal suspend fun runBothIfPresent(holder: yg0) {
    // Each of a and b runs only when it is non-null, a first.
    holder.a?.f()
    holder.b?.f()
}
