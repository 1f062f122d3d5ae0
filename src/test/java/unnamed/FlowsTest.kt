package unnamed

import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.flow.SharingCommand.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

private fun go(block: suspend CoroutineScope.() -> Unit) = runBlocking(block = block)
private inline fun <reified T : Throwable> fails(noinline block: suspend CoroutineScope.() -> Any?) =
    assertThrows(T::class.java) { runBlocking { block() } }

// Robolectric: in a plain JVM, kotlinx loads android.os.Build, which then fails in every sandbox.
@RunWith(RobolectricTestRunner::class)
class FlowsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val log = mutableListOf<Any?>()
    private fun seen(vararg v: Any?) = assertEquals(v.toList(), log)
    private fun cxcp() = ShadowLog.getLogsForTag("CXCP").map { it.msg }
    private fun ms(block: suspend CoroutineScope.() -> Unit) = System.currentTimeMillis().let { go(block); System.currentTimeMillis() - it }
    private fun cam(vararg s: CameraState) = CameraHandle(flowOf(*s))
    private fun scope() = Scope(tmp.newFile().apply { writeText("s") })

    @Test fun shutdownBackends() = go {
        val works = List(2) { launch { awaitCancellation() } }
        shutdownCameraBackends(ye(works.associate { "$it" to cd(BackendScope(this), BackendWork(it)) }))
        assertTrue(works.all { it.isCancelled && it.isCompleted })
        assertEquals(listOf("CameraBackends#shutdown") + List(2) { "Camera2Backend#shutdownAsync" }, cxcp())
        fails<ClassCastException> { shutdownCameraBackends(ye(mapOf("0" to 1))) }
    }

    @Test fun waitThenFinish() = assertTrue(ms { waitThenFinish(hj(Job().apply { complete() })) } >= 2000)

    @Test fun resolveCameraState() = go {
        val open = cam(OpenedState("d"))
        assertTrue(resolveCameraState(open)!!.camera === open && !open.closed)
        for (h in listOf(cam(zi("e")), cam(yi("e")))) assertTrue(resolveCameraState(h)!!.error == "e" && h.closed)
        val h = cam(ij())
        assertNull(resolveCameraState(h))
        assertTrue(h.closed && cxcp().single().startsWith("Unexpected CameraState: unnamed.ij"))
        fails<NoSuchElementException> { resolveCameraState(cam()) }
    }

    @Test fun closeExecutorOwner() = go {
        suspend fun close(e: Any, make: Boolean, m: vp1) = closeExecutorOwner(ro1(LazyExecutor { e }.apply { if (make) a() }, lazy { m }))
        val pool = Executors.newSingleThreadExecutor()
        val m = vp1({ log += "clear" }, { log += it }, "h")
        repeat(2) { assertEquals(Unit, close(pool, true, m)) }
        assertTrue(pool.isTerminated && m.h == null)
        assertEquals(listOf("UseCaseSurfaceManager is already stopping!"), cxcp())
        assertNull(close(Executor {}, true, vp1({ log += "plain" }, null, null)))
        assertEquals(Unit, close(Executor {}, false, vp1({ log += "fresh" }, null, null)))
        seen(null, "clear", "fresh")
    }

    @Test fun collectStates() = go {
        val done = FutureAdapters.create { it.set("a") }
        val failed = FutureAdapters.create { it.setException(IOException()) }
        assertEquals(listOf("a", null), collectStates(listOf(sw { done }, sw { failed })))
        assertEquals(emptyList<Any>(), collectStates(emptyList()))
    }

    @Test fun pauseThenRelease() {
        val p = vv0 { log += "released" }.apply { f = "x" }
        val busy = vv0 { log += "busy" }.apply { a = 1 }
        assertTrue(ms { pauseThenRelease(p) } >= 1000 && p.b && p.f == null)
        go { pauseThenRelease(p); pauseThenRelease(busy) }
        seen("released")
    }

    @Test fun awaitFlowValue() = go {
        assertEquals(42, awaitFlowValue(jm0 { flowOf(uv0 { 42 }) }))
        assertEquals(Unit, awaitFlowValue(jm0 { emptyFlow() }))
        fails<ClassCastException> { awaitFlowValue(jm0 { flowOf(1) }) }
    }

    @Test fun runUnitTask() = go {
        val q = TopicOperationQueue().apply {
            surfaceGroupId = EventChannel(Channel.UNLIMITED)
            dynamicRange = ArrayDeque<Any?>()
            sharedSurfaces = BatchHandler { log.addAll(it); it.clear() }
        }
        q.isAvailable("a")
        q.isAvailable("b")
        val job = launch { runUnitTask(q) }
        yield()
        seen("a", "b")
        job.cancelAndJoin()
        assertTrue(job.isCancelled && !q.isAvailable("c"))
    }

    @Test fun runCameraTask() = go {
        runCameraTask(e4 { launch { delay(50); log += "child" }; log += "body" })
        seen("body", "child")
        fails<IOException> { runCameraTask(e4 { launch { throw IOException() } }) }
    }

    @Test fun passThroughs() = go {
        runHandler { log += "h" }
        runBothIfPresent(yg0({ log += "a" }, { log += "b" }))
        runBothIfPresent(yg0(null) { log += "b2" })
        runDefaultClose(launch { delay(20); log += "job" })
        runStringArgOne(md1 { a, b -> log += a + b }, "x", "y")
        runStringArgTwo(md1 { a, b -> log += a + b }, "x", "z")
        runStringArgThree(md1 { a, b -> log += a + b }, "y", "z")
        seen("h", "a", "b", "b2", "job", "xy", "xz", "yz")
    }

    @Test fun startFrom() = go {
        startFromState(j1(cam(ij(), OpenedState("d"))) { log += "b" })
        fails<NoSuchElementException> { startFromState(j1(cam(ij())) { log += "b" }) }
        val x = xd(flowOf(1, 2, 3))
        startWithSelf(x)
        startWithDefault(flowOf(1, 2).onEach { log += it })
        seen("b", 1, 2)
        assertEquals(3, x.latest)
    }

    @Test fun catchHandler() = go {
        val h = StateHolder(scope(), emptyFlow())
        assertEquals(Unit, CatchHandler(h, 0).invoke(null, null))
        assertEquals(-1, h.collectors.get())
        fails<NullPointerException> { CatchHandler(null, 0).invoke(null, null) }
        val s = scope()
        assertEquals("s", String(CatchHandler(null, 1).invoke(s, null) as ByteArray))
        assertNull(CatchHandler(null, 1).invoke(Scope(File("none")), null))
        s.close()
        fails<IllegalStateException> { CatchHandler(null, 1).invoke(s, null) }
        fails<ClassCastException> { CatchHandler(null, 1).invoke("x", null) }
    }

    @Test fun launchBody() = go {
        val h = StateHolder(scope(), flowOf("u1", "u2"))
        assertEquals(Unit, LaunchBody(h, 0).invoke(null))
        assertEquals(1, h.collectors.get())
        val updates = async { LaunchBody(h, 1).invoke(null) }
        yield()
        assertFalse(updates.isCompleted)
        val v = LaunchBody(h, 2).invoke(null)
        assertTrue(v === h.state.current() && String(v as ByteArray) == "s")
        assertEquals(Unit, updates.await())
        assertEquals("u2", h.state.current())
        h.state.set(TerminalState())
        assertSame(h.state.current(), LaunchBody(h, 2).invoke(null))
        val blocked = StateHolder(Scope(File(tmp.newFile(), "x")), emptyFlow())
        assertTrue((LaunchBody(blocked, 2).invoke(null) as FailureResult).error is IOException)
        assertNull(blocked.state.current())
    }

    @Test fun flowOperator() = go {
        val key = object : SupplierKey {}
        fun s(v: String) = SuspendSupplier { assertSame(key, it); v }
        assertEquals(listOf("v1", "v2"), FlowOperator(flowOf(s("v1"), s("v2")), key, 7).toList())
        fails<ClassCastException> { FlowOperator(flowOf(1), key, 0).toList() }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test fun lifecycleRepeater() = go {
        val r = LifecycleRepeater(SharingStarted.Eagerly)
        r(FlowCollector { log += it }, 3)
        val stop = launch { r(FlowCollector { log += it }, 0) }
        yield()
        assertTrue(stop.isActive)
        stop.cancel()
        seen(START, STOP)
        assertEquals(listOf(START, STOP, START), flowOf(1, 0, 1).transformLatest(r).toList())
    }

    @Test fun syncFileWriter() = go {
        val w = SyncFileWriter(tmp.newFile())
        w.writeBytes(byteArrayOf(1, 2))
        assertArrayEquals(byteArrayOf(1, 2), Scope.resolve(w) as ByteArray)
        w.close()
        fails<IllegalStateException> { w.writeBytes(byteArrayOf(3)) }
        assertArrayEquals(byteArrayOf(1, 2), w.file.readBytes())
    }
}
