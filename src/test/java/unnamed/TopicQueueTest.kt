package unnamed

import android.content.pm.PackageInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import java.io.File
import java.io.IOException
import java.util.concurrent.*
import java.util.function.Consumer
import kotlin.concurrent.thread
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel.Factory.UNLIMITED
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class TopicQueueTest {
    private val q = TopicOperationQueue()
    private val ctx = getApplication()
    private val app = AppHandle(ctx)
    private val got = mutableListOf<Any?>()
    private lateinit var worker: Thread
    private val fid = File.createTempFile("fid", null).apply { writeText("fid-1") }
    private val cam = ManagedCamera { null }
    private var closed = 0
    private val frame = AnalyzedFrame(object : FrameSource {
        override fun getImage() = null
        override fun close() { closed++ }
    }, null)

    private fun slots(vararg v: Any?) {
        q.surface = v[0]; q.sharedSurfaces = v[1]; q.mirrorMode = v[2]; q.surfaceGroupId = v[3]; q.dynamicRange = v[4]
    }
    private fun rpc(token: String?) = RpcClient(app) { id, b, on ->
        got += "$id ${b.isEmpty} $on"; worker = Thread.currentThread(); Bundle().apply { putString("token", token) }
    }
    private fun tokens(flag: Boolean?, version: Long = 0) {
        val pm = shadowOf(ctx.packageManager)
        pm.getInternalMutablePackageInfo(ctx.packageName).applicationInfo!!.metaData =
            flag?.let { Bundle().apply { putBoolean("firebase_messaging_installation_id_enabled", it) } }
        pm.installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; longVersionCode = version })
        slots(null, app, InstallationsImpl(FidCache(fid)), rpc("T"), PlayServicesInfo(ctx))
    }
    private fun warned(tag: String) = ShadowLog.getLogsForTag(tag).any { it.type == 5 }
    private fun fails(block: () -> Any?) = assertThrows(IllegalStateException::class.java) { block() }.message
    private fun edge(w: Int, ok: Boolean = true) = OutputEdge(StreamSpec(Size(w, 1)), w > 1500,
        DeferredSurface(FutureAdapters.create { if (ok) it.set("s") else it.setException(IOException()) }))
    private fun link(out: OutputEdge) = q.linkOutputEdge(cam, cam, edge(1920), edge(1280),
        mapOf(DualConfig(OutputPart(Rect(0, 0, 9, 9), 90, true, 34), OutputPart(Rect(), 0, false, 1)) to out).entries.first())

    @Test fun build_specOrMissing() {
        val s = DeferredSurface(CompletedFuture.NULL_RESULT); val r = RangeProfile()
        assertEquals("Missing required properties: surface sharedSurfaces mirrorMode surfaceGroupId dynamicRange", fails { q.build() })
        slots(null, listOf(1), null, 7, r)
        assertEquals("Missing required properties: surface mirrorMode", fails { q.build() })
        slots(s, listOf(1), 1, 7, r)
        assertEquals(SurfaceOutputSpec(s, listOf(1), 1, 7, r), q.build())
    }

    @Test fun create_session() {
        val t = ThreadSettings(); val l = object : StateListener {}; val c = object : ClockSource {}; val s = SessionSettings(); val m = mapOf(1 to 2)
        slots(t, CameraRecord("0", 1), l, DeviceManager { if (it == "0") s else null }, c)
        assertEquals(SessionController(s, t, 1, m, m, l, c, true), q.create(s, m, m))
        q.sharedSurfaces = CameraRecord("9", 1)
        assertFalse(q.create(s, m, m).supported)
    }

    @Test fun linkOutputEdge_linksOnceOnMain() {
        q.surface = { o: Any? -> got += o }
        val out = edge(640)
        link(out); link(edge(8, false))
        assertTrue(out.consumerLinked && got.isEmpty())
        idleMainLooper()
        assertEquals(listOf(LinkedOutput("s", Size(640, 1), 34, OutputInfo(Size(1920, 1), Rect(0, 0, 9, 9), cam, 90, true),
            OutputInfo(Size(1280, 1), Rect(), null, 0, false))), got)
        assertTrue(warned("DualSurfaceProcessorNode"))
        assertEquals("Consumer can only be linked once.", fails { link(out) })
        val shut = edge(8).apply { close() }; val off = edge(8)
        fails { link(shut) }
        var e: Throwable? = null
        thread { e = runCatching { link(off) }.exceptionOrNull() }.join()
        assertTrue(e is IllegalStateException && !shut.consumerLinked && !off.consumerLinked)
    }

    @Test fun requestToken_rpcPathAndFlag() {
        tokens(null)
        assertEquals("T", q.requestTokenSync().result)
        tokens(true, 261199999)
        q.requestTokenSync()
        assertEquals(listOf("${ctx.packageName} true false", "${ctx.packageName} true true"), got)
        q.surfaceGroupId = rpc(null)
        assertTrue(q.requestTokenSync().exception is IOException)
        app.delete()
        fails { q.isInstallationIdEnabled() }
    }

    @Test fun requestToken_installationIdPath() {
        tokens(true, 261200000)
        val done = CountDownLatch(1)
        val t = q.requestTokenSync().addCompleteListener(CallerExecutors.direct()) { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        worker.join(5000)
        assertEquals(listOf("T", "fid-1 true true", "Firebase-Messaging-Network-Io", false), listOf(t.result, got[0], worker.name, worker.isAlive))
    }

    @Test fun then_fidAlreadyUsed_retries() {
        tokens(null)
        val h = MultiRoleHandler(0, q)
        for (e in listOf(IOException("other"), IOException(), null)) {
            val t = TaskImpl().apply { if (e == null) setResult("ok") else setException(e) }
            assertSame(t, h.then(t))
        }
        assertTrue(fid.exists())
        val used = TaskImpl().apply { setException(IOException("FID_ALREADY_USED: x")) }
        assertEquals("T", (h.then(used) as PendingTask).result)
        assertTrue(!fid.exists() && warned("FirebaseMessaging"))
    }

    @Test fun get_scheduler() {
        val p = listOf(Executor {}, object : BackendDirectory {}, object : JobPlanner {}, object : EventStorage {}, object : EventStorage {})
        slots(*p.map { x -> object : InstanceProvider { override fun get() = x } }.toTypedArray())
        assertEquals(p, (q.get() as SchedulerImpl).run { listOf(executor, backends, planner, storage, guard) })
    }

    @Test fun isAvailable_enqueues() {
        q.surfaceGroupId = EventChannel(1)
        assertTrue(q.isAvailable("a"))
        assertFalse(q.isAvailable("b"))
        q.surfaceGroupId = EventChannel(1).apply { closeWith(false, null) }
        assertFalse(q.isAvailable("c"))
    }

    @Test fun drainQueue_batches() = runBlocking<Unit> {
        slots(null, BatchHandler { b -> got.add(b.toList()); if (b.size > 1) b.clear() }, null, EventChannel(UNLIMITED), EventBuffer())
        q.isAvailable("a"); q.isAvailable("b")
        val job = launch { TopicOperationQueue.drainQueue(q) }
        for (x in listOf("c", "d")) { yield(); q.isAvailable(x) }
        yield()
        assertEquals(listOf(listOf("a", "b"), listOf("c"), listOf("c", "d")), got)
        job.cancel(); job.join()
        assertFalse(q.isAvailable("e"))
    }

    @Test fun handleError_handsOverUndelivered() {
        val buffer = EventBuffer().apply { add("w") }
        slots({ items: List<Any?> -> items.forEach(got::add) }, null, null, EventChannel(UNLIMITED), buffer)
        q.isAvailable("x"); q.isAvailable("y")
        q.handleError(RuntimeException())
        assertTrue(got == listOf("w", "x", "y") && buffer.isEmpty() && !q.isAvailable("z"))
        buffer.add("v")
        q.handleError(RuntimeException())
        assertEquals(3, got.size)
    }

    @Test fun putValue_copiesAndUpdatesFlows() {
        val m = TopicOperationQueue(mapOf("a" to 1)); val f = MutableStateFlow<Any?>(0); val g = MutableStateFlow<Any?>(0)
        (m.mirrorMode as MutableMap<Any?, Any?>)["a"] = f; (m.surfaceGroupId as MutableMap<Any?, Any?>)["a"] = g
        val copy = (m.dynamicRange as () -> Any?)()
        m.putValue("a", 2)
        assertEquals(listOf(mapOf("a" to 2), mapOf("a" to 1), 2, 2), listOf(m.surface, copy, f.value, g.value))
    }

    @Test fun create_loadsQueue() {
        val prefs = ctx.getSharedPreferences("t", 0)
        for ((v, want) in listOf("a,b,,c" to "[a, b, c]", "a" to "[]", null to "[]")) {
            prefs.edit().putString("topic_operation_queue", v).commit()
            assertEquals(want, TopicOperationQueue.create(prefs, ScheduledThreadPoolExecutor(1)).surfaceGroupId.toString())
        }
    }

    @Test fun resultForwarder_forwards() {
        val fwd = ResultForwarder()
        assertSame(frame, fwd.resolve { frame })
        fwd.forward(frame)
        fwd.analyzer = Consumer { got += it }
        fwd.forward(frame)
        assertEquals(listOf(frame), got)
        fwd.analyzer = Consumer { throw RuntimeException() }
        fwd.forward(frame)
        assertEquals(0, closed)
        idleMainLooper()
        assertEquals(2, closed)
    }

    @Test fun timeoutPolicy_evaluates() {
        val r = PolicyResult(100)
        val d = object : TimeoutEvaluator { override fun getTimeoutMillis() = 0L; override fun evaluate(s: ExecutionState) = r }
        val p = TimeoutPolicy(1000, d)
        assertSame(PolicyResult.TIMEOUT, p.evaluate(ExecutionState(900)))
        assertSame(r, p.evaluate(ExecutionState(899)))
        assertSame(r, TimeoutPolicy(0, d).evaluate(ExecutionState(5000)))
        assertThrows(IllegalArgumentException::class.java) { TimeoutPolicy(-1, d) }
    }

    @Test fun clientHolder_holdsClient() = assertNotNull(ClientHolder.INSTANCE.client.settings)
}
