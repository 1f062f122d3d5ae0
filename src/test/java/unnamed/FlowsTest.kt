/*
 * Drives top-level suspend helpers that shut camera backends and executors, resolve camera state
 * from a state flow, adapt futures, run pass-through actions, and read and update file-backed
 * state, each inside runBlocking through go. fails runs a block under go and asserts it throws T.
 * scope() builds a Scope over a fresh temporary file containing "s", which CatchHandler and
 * LaunchBody read back as bytes. Side effects go to log, and seen checks it against an exact
 * ordered list.
 */
package unnamed

import java.io.*
import java.util.concurrent.*
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.flow.SharingCommand.*
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

private fun go(block: suspend CoroutineScope.() -> Unit) = runBlocking(block = block)
/**
 * T is reified so its class can be passed to assertThrows; block is noinline because it is
 * captured in a lambda.
 */
private inline fun <reified T : Throwable> fails(noinline block: suspend CoroutineScope.() -> Unit) = assertThrows(T::class.java) { go(block) }

@RunWith(RobolectricTestRunner::class)
class FlowsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val log = mutableListOf<Any?>()
    private fun seen(vararg v: Any?) = assertEquals(v.toList(), log)
    private fun cam(vararg s: CameraState) = CameraHandle(flowOf(*s))
    private fun scope() = Scope(tmp.newFile().apply { writeText("s") })

    @Test fun shutdownBackends() = go {
        val works = List(2) { launch { awaitCancellation() } }
        // Each backend wraps one launched job. The shutdown both cancels the jobs and waits for
        // them to finish, so both flags are true afterwards.
        shutdownCameraBackends(CameraBackends(works.associate { "$it" to Camera2Backend(BackendScope(this), BackendWork(it)) }))
        assertTrue(works.all { it.isCancelled && it.isCompleted })
    }

    /**
     * The call takes at least 2000 ms even though the job it waits on has an empty body.
     */
    @Test fun waitThenFinish() = go { assertTrue(measureTimeMillis { waitThenFinish(WaitTarget(launch {})) } >= 2000) }

    @Test fun resolveCameraState() = go {
        val open = cam(OpenedState("d"))
        // An opened state yields a result carrying the same handle and leaves it open. Closing or
        // closed states yield error "e" and close the handle. Any other state yields null and also
        // closes it.
        assertTrue(resolveCameraState(open)!!.camera === open && !open.closed)
        for (h in listOf(cam(ClosingState("e")), cam(ClosedState("e")))) assertTrue(resolveCameraState(h)!!.error == "e" && h.closed)
        val h = cam(UnexpectedState())
        assertTrue(resolveCameraState(h) == null && h.closed)
    }

    @Test fun closeExecutorOwner() = go {
        // Builds an ExecutorOwner from a lazy executor, forced only when make is true, and a
        // lazily built SurfaceManager whose first callback logs make.
        suspend fun close(e: Any, make: Boolean = true, m: SurfaceManager = SurfaceManager({ log += make }, null, null)) =
            closeExecutorOwner(ExecutorOwner(LazyExecutor { e }.apply { if (make) get() }, lazy { m }))
        val pool = Executors.newSingleThreadExecutor()
        val m = SurfaceManager({ log += "clear" }, { log += it }, "h")
        // Closing the same owner twice returns Unit both times, terminates the pool and clears
        // surfaces to null.
        repeat(2) { assertEquals(Unit, close(pool, m = m)) }
        assertTrue(pool.isTerminated && m.surfaces == null)
        assertNull(close(Executor {}))
        assertEquals(Unit, close(Executor {}, false))
        // Only the pool owner's first close logs null and "clear". A forced Executor {} yields
        // null and logs nothing. An unforced one returns Unit and logs false.
        seen(null, "clear", false)
    }

    @Test fun collectStates() = go {
        val failed = FutureAdapters.create { it.setException(IOException()) }
        // Each source's value keeps its position; a failed future gives null in its slot, and no
        // sources give an empty list.
        assertEquals(listOf("a", null), collectStates(listOf(FutureSource { FutureAdapters.create { it.set("a") } }, FutureSource { failed })))
        assertEquals(listOf<Any>(), collectStates(listOf()))
    }

    @Test fun pauseThenRelease() = go {
        val p = PendingRelease { log += "released" }.apply { resource = "x" }
        // The first call waits at least 1000 ms, runs the release callback and clears resource.
        // The second call logs nothing more.
        assertTrue(measureTimeMillis { pauseThenRelease(p) } >= 1000 && p.released && p.resource == null)
        pauseThenRelease(p)
        seen("released")
    }

    @Test fun awaitFlowValue() = go {
        assertEquals(42, awaitFlowValue(ValueFlowHolder { flowOf(ValueSupplier { 42 }) }))
        // With no emission, awaitFlowValue returns Unit.
        assertEquals(Unit, awaitFlowValue(ValueFlowHolder { emptyFlow() }))
    }

    @Test fun runUnitTask() = go {
        val q = TopicOperationQueue().apply {
            surfaceGroupId = EventChannel(1)
            dynamicRange = EventBuffer()
            sharedSurfaces = BatchHandler { log.addAll(it); it.clear() }
            isAvailable("a")
        }
        // One yield lets runUnitTask pass the queued "a" to the batch handler before the job is
        // cancelled.
        launch { runUnitTask(q) }.apply { yield(); cancel() }
        seen("a")
    }

    @Test fun passThroughs() = go {
        runHandler { log += "h" }
        runBothIfPresent(ActionPair({ log += "a" }, { log += "b" }))
        runBothIfPresent(ActionPair(null) { log += "b2" })
        runDefaultClose(launch { log += "job" })
        runCameraTask(CameraTask { launch { log += "child" }; log += "body" })
        for (run in listOf(::runStringArgOne, ::runStringArgTwo, ::runStringArgThree)) run(StringArgAction { a, b -> log += a + b }, "x", "y")
        // Every helper runs its actions in call order. A null first action still runs the second,
        // runCameraTask's body logs before its launched child, and all three string runners
        // concatenate their two arguments.
        seen("h", "a", "b", "b2", "job", "body", "child", "xy", "xy", "xy")
    }

    @Test fun startFrom() = go {
        // The unexpected first state is skipped and the block runs once OpenedState arrives. A
        // flow with no opened state throws NoSuchElementException.
        startFromState(StateStart(cam(UnexpectedState(), OpenedState("d"))) { log += "b" })
        fails<NoSuchElementException> { startFromState(StateStart(cam(UnexpectedState())) { log += "b" }) }
        val x = LatestValue(flowOf(1, 2, 3))
        startWithSelf(x)
        startWithDefault(flowOf(1, 2).onEach { log += it })
        // startWithSelf leaves the last value 3 in latest, and startWithDefault collects 1 then 2
        // in order.
        assertTrue(x.latest == 3 && log == listOf("b", 1, 2))
    }

    @Test fun catchHandler() = go {
        val h = StateHolder(scope(), emptyFlow())
        // Index 0 returns Unit and sets collectors to -1. Index 1 reads the scope's file as bytes,
        // gives null for a missing file and throws IllegalStateException once the scope is closed.
        assertTrue(CatchHandler(h, 0)(null, null) == Unit && h.collectors.get() == -1)
        val read = CatchHandler(null, 1)
        val s = scope()
        assertEquals("s", String(read(s, null) as ByteArray))
        assertNull(read(Scope(File("none")), null))
        fails<IllegalStateException> { s.close(); read(s, null) }
    }

    @Test fun launchBody() = go {
        val h = StateHolder(scope(), flowOf("u1", "u2"))
        // Index 0 sets collectors to 1. Index 1 applies the holder's flow updates to state and is
        // still running after one yield.
        assertTrue(LaunchBody(h, 0)(null) == Unit && h.collectors.get() == 1)
        val updates = async { LaunchBody(h, 1)(null) }
        yield()
        assertFalse(updates.isCompleted)
        val v = LaunchBody(h, 2)(null)
        // Index 2 reads the file into state and returns that same object. After updates.await the
        // last update "u2" is current, and a TerminalState is returned untouched.
        assertTrue(v === h.state.current() && String(v as ByteArray) == "s")
        updates.await()
        assertEquals("u2", h.state.current())
        h.state.set(TerminalState())
        assertSame(h.state.current(), LaunchBody(h, 2)(null))
        // The parent of this path is a regular file, so reading it fails and index 2 returns a
        // FailureResult carrying the IOException.
        val blocked = StateHolder(Scope(File(tmp.newFile(), "x")), emptyFlow())
        assertTrue((LaunchBody(blocked, 2)(null) as FailureResult).error is IOException)
    }

    @Test fun flowOperator() = go {
        val key = object : SupplierKey {}
        // The supplier returns its argument, so the single emitted value is the key itself.
        assertEquals(listOf(key), FlowOperator(flowOf(SuspendSupplier { it }), key, 7).toList())
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test fun lifecycleRepeater() = go {
        // Under transformLatest the repeater turns 1 into START and 0 into STOP.
        assertEquals(listOf(START, STOP, START), flowOf(1, 0, 1).transformLatest(LifecycleRepeater(SharingStarted.Eagerly)).toList())
    }

    @Test fun syncFileWriter() = go {
        val w = SyncFileWriter(tmp.newFile()).apply { writeBytes(byteArrayOf(1, 2)); close() }
        fails<IllegalStateException> { w.writeBytes(byteArrayOf(3)) }
        // Writes made before close persist, and a write after close throws IllegalStateException.
        assertArrayEquals(byteArrayOf(1, 2), w.file.readBytes())
    }
}
