/*
 * Robolectric tests exercise one TopicOperationQueue whose five generic properties (surface,
 * sharedSurfaces, mirrorMode, surfaceGroupId, dynamicRange) are filled by slots() with whatever
 * each role needs. The same object is checked as a spec builder, session factory, output-edge
 * linker, token requester, scheduler provider, event channel drainer and map holder. Fixtures
 * record calls in got and RPC threads in workers. Work posted to the main looper stays queued
 * until idleMainLooper() runs it, so asserts before and after that call separate immediate effects
 * from posted ones.
 */
package unnamed

import android.content.pm.PackageInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import java.io.*
import java.util.concurrent.*
import java.util.function.Consumer
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class TopicQueueTest {
    val q = TopicOperationQueue()
    val ctx = RuntimeEnvironment.getApplication()
    val app = AppHandle(ctx)
    val got = mutableListOf<Any?>()
    /**
     * The RPC lambda reads this on each call, so setting it to null before a request puts a null
     * token in the reply bundle.
     */
    var token: String? = "T"
    /**
     * With a capacity of 9, += on a full queue throws IllegalStateException inside the RPC lambda.
     */
    val workers = ArrayBlockingQueue<Thread>(9)
    /**
     * A temp file holding fid-1; the installation-id path expects that text as the RPC id, and a
     * FID_ALREADY_USED retry expects the file to be deleted.
     */
    val fid = File.createTempFile("fid", null).apply { writeText("fid-1") }
    val cam = ManagedCamera { null }

    /**
     * Assigns arguments by position in this order; fewer than five values throws
     * ArrayIndexOutOfBoundsException.
     */
    fun slots(vararg v: Any?) {
        q.surface = v[0]; q.sharedSurfaces = v[1]; q.mirrorMode = v[2]; q.surfaceGroupId = v[3]; q.dynamicRange = v[4]
    }
    /**
     * The RPC lambda records "id on" and its thread, then replies with a bundle whose token key
     * holds the current token field.
     */
    fun tokens() = slots(null, app, InstallationsImpl(FidCache(fid)), RpcClient(app) { id, b, on ->
        got += "$id $on"; workers += Thread.currentThread(); Bundle().apply { putString("token", token) }
    }, PlayServicesInfo(ctx))
    fun failed(message: String) = TaskImpl().apply { setException(IOException(message)) }
    /**
     * Gives the message of the IllegalStateException the block must throw; assertThrows fails the
     * test if none or another type is thrown.
     */
    fun fails(block: () -> Any?) = assertThrows(IllegalStateException::class.java) { block() }.message
    /**
     * Widths above 1500 set the boolean, so edge(1920) gets true and edge(1280) and edge(640)
     * false; the surface future completes with "s".
     */
    fun edge(w: Int) = OutputEdge(StreamSpec(Size(w, 1)), w > 1500, DeferredSurface(FutureAdapters.create { it.set("s") }))
    /**
     * The first part's 34 reaches LinkedOutput, and its rect, 90 and true reach the first
     * OutputInfo along with edge(1920)'s size and cam; the second part pairs with edge(1280) and a
     * null camera.
     */
    fun link(out: OutputEdge) = q.linkOutputEdge(cam, cam, edge(1920), edge(1280),
        mapOf(DualConfig(OutputPart(Rect(0, 0, 9, 9), 90, true, 34), OutputPart(Rect(), 0, false, 1)) to out).entries.first())

    @Test fun build_specOrMissing() {
        val s = DeferredSurface(CompletedFuture.NULL_RESULT); val r = RangeProfile()
        slots(null, listOf(1), null, 7, r)
        // Both null slots are reported together in one message.
        assertEquals("Missing required properties: surface mirrorMode", fails { q.build() })
        slots(s, listOf(1), 1, 7, r)
        assertEquals(SurfaceOutputSpec(s, listOf(1), 1, 7, r), q.build())
    }
    @Test fun create_session() {
        val t = ThreadSettings(); val l = object : StateListener {}; val c = object : ClockSource {}; val s = SessionSettings(); val m = mapOf(1 to 2)
        slots(t, CameraRecord("0", 1), l, DeviceManager { mapOf("0" to s)[it] }, c)
        assertEquals(SessionController(s, t, 1, m, m, l, c, true), q.create(s, m, m))
        // The manager's lambda gives null for any id but "0", so a record with id 9 yields an
        // unsupported session.
        q.sharedSurfaces = CameraRecord("9", 1)
        assertFalse(q.create(s, m, m).supported)
    }
    @Test fun linkOutputEdge_linksOnceOnMain() {
        q.surface = { o: Any? -> got += o }
        val out = edge(640)
        link(out)
        // The edge is marked linked at once, but the consumer call is posted to the main looper,
        // so nothing is recorded yet.
        assertTrue(out.consumerLinked && got.isEmpty())
        idleMainLooper()
        assertEquals(LinkedOutput("s", Size(640, 1), 34, OutputInfo(Size(1920, 1), Rect(0, 0, 9, 9), cam, 90, true),
            OutputInfo(Size(1280, 1), Rect(), null, 0, false)), got.single())
        assertEquals("Consumer can only be linked once.", fails { link(out) })
    }
    @Test fun requestToken_rpcPathAndFlag() {
        tokens()
        // Without the metadata flag, the RPC id is the package name and the flag is false.
        assertEquals(listOf("T", "${ctx.packageName} false"), listOf(q.requestTokenSync().result) + got)
        token = null
        assertTrue(q.requestTokenSync().exception is IOException)
    }
    @Test fun requestToken_installationIdPath() {
        ctx.applicationInfo.metaData = Bundle().apply { putBoolean("firebase_messaging_installation_id_enabled", true) }
        // With the metadata flag set and this Play services package installed, the RPC carries the
        // cached id fid-1 and the flag true.
        Shadows.shadowOf(ctx.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; longVersionCode = 261200000 })
        tokens()
        val t = q.requestTokenSync()
        // poll waits up to 5 s for the RPC thread, and join lets it end. If the RPC had run on the
        // test thread, isAlive would still be true.
        val worker = workers.poll(5, TimeUnit.SECONDS).apply { join(5000) }
        assertEquals(listOf("T", "fid-1 true", false), listOf(t.result, got[0], worker.isAlive))
    }
    @Test fun then_fidAlreadyUsed_retries() {
        tokens()
        val h = MultiRoleHandler(0, q)
        val other = failed("other")
        // A failure with any other message is returned unchanged, and the fid file is kept.
        assertTrue(h.then(other) === other && fid.exists())
        // A FID_ALREADY_USED failure deletes the fid file and starts a new token request, which
        // resolves to T.
        assertEquals("T", (h.then(failed("FID_ALREADY_USED: x")) as PendingTask).result)
        assertFalse(fid.exists())
    }
    @Test fun get_scheduler() {
        val p = listOf(Executor {}, object : BackendDirectory {}, object : JobPlanner {}, object : EventStorage {}, object : EventStorage {})
        slots(*p.map { x -> object : InstanceProvider { override fun get() = x } }.toTypedArray())
        // get() passes the five providers' values to SchedulerImpl in slot order.
        assertEquals(p, (q.get() as SchedulerImpl).run { listOf(executor, backends, planner, storage, guard) })
    }
    @Test fun isAvailable_enqueues() {
        q.surfaceGroupId = EventChannel(1)
        assertTrue(q.isAvailable("a"))
    }
    @Test fun drainQueue_batches() = runBlocking {
        slots(null, BatchHandler { b -> got.add(b.toList()); b.clear() }, null, EventChannel(9), EventBuffer())
        q.isAvailable("a"); q.isAvailable("b")
        // Each yield lets the drainer pass everything queued so far as one batch, so a and b
        // arrive together and c arrives alone.
        val job = launch { TopicOperationQueue.drainQueue(q) }
        yield(); q.isAvailable("c"); yield()
        assertEquals(listOf(listOf("a", "b"), listOf("c")), got)
        job.cancelAndJoin()
        // Once the drainer is cancelled, the channel rejects values.
        assertFalse(q.isAvailable("e"))
    }
    @Test fun handleError_handsOverUndelivered() {
        val buffer = EventBuffer().apply { add("w") }
        slots({ items: List<Any?> -> got.addAll(items) }, null, null, EventChannel(9), buffer)
        q.isAvailable("x"); q.isAvailable("y")
        // handleError hands the buffer's items and then the undelivered channel values to the
        // surface callback, empties the buffer and closes the channel.
        q.handleError(RuntimeException())
        assertTrue(got == listOf("w", "x", "y") && buffer.isEmpty() && !q.isAvailable("z"))
    }
    @Test fun putValue_copiesAndUpdatesFlows() {
        val m = TopicOperationQueue(mapOf("a" to 1))
        // Registers a flow starting at 0 under key a in both the mirrorMode and surfaceGroupId
        // maps.
        val flows = listOf(m.mirrorMode, m.surfaceGroupId).map { MutableStateFlow<Any?>(0).also { f -> (it as MutableMap<Any?, Any?>)["a"] = f } }
        m.putValue("a", 2)
        assertEquals(listOf(mapOf("a" to 2), 2, 2), listOf(m.surface) + flows.map { it.value })
    }
    @Test fun create_loadsQueue() {
        val prefs = ctx.getSharedPreferences("t", 0)
        // "a,b,,c" loads as [a, b, c] with the empty entry dropped, while "a" loads as an empty
        // queue.
        assertEquals(listOf("[a, b, c]", "[]"), listOf("a,b,,c", "a").map {
            prefs.edit().putString("topic_operation_queue", it).commit()
            TopicOperationQueue.create(prefs, ScheduledThreadPoolExecutor(1)).surfaceGroupId.toString()
        })
    }
    @Test fun resultForwarder_forwards() {
        val frame = AnalyzedFrame(object : FrameSource { override fun getImage() = null; override fun close() { got += 0 } }, null)
        with(ResultForwarder()) {
            assertSame(frame, resolve { frame })
            analyzer = Consumer { got += it }; forward(frame)
            analyzer = Consumer { error("") }; forward(frame)
        }
        assertEquals(listOf(frame), got)
        // The frame's close is posted to the main looper, so 0 appears only after idling; the
        // throwing analyzer adds nothing and its error does not reach the caller.
        idleMainLooper()
        assertEquals(listOf(frame, 0), got)
    }
    @Test fun timeoutPolicy_evaluates() {
        val r = PolicyResult(100)
        val d = object : TimeoutEvaluator { override fun getTimeoutMillis() = 0L; override fun evaluate(s: ExecutionState) = r }
        // With a timeout of 1000, elapsed 900 gives TIMEOUT while 899 defers to the evaluator; a
        // timeout of 0 defers even at 5000.
        assertEquals(listOf(PolicyResult.TIMEOUT, r, r),
            listOf(1000L to 900L, 1000L to 899L, 0L to 5000L).map { (timeout, elapsed) -> TimeoutPolicy(timeout, d).evaluate(ExecutionState(elapsed)) })
    }
}
