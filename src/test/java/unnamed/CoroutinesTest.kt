/*
 * Exercises coroutine contexts, the IO dispatcher and hand-built continuation state machines
 * (focus timeout, mutex-guarded cache tasks, camera opening, request submission) inside real or
 * virtual-time test scopes. The helper s casts a continuation object to a suspend lambda and
 * invokes it with the current scope as receiver, so each test runs the state machine's own
 * invokeSuspend path. The shared emitter em records completed values in seen. On closeVideo it
 * parks its completion in closing and suspends, so a test can later resume or fail the waiting
 * coroutine by hand. Every lockTask shares holder's mutex.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.sync.*
import kotlinx.coroutines.test.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*
import unnamed.CoroutineContexts.*

@RunWith(RobolectricTestRunner::class)
class CoroutinesTest {
    val n = CoroutineName("n")
    val cc = CombinedContext(NonCancellable, n)
    val seen = mutableListOf<Any?>()
    lateinit var closing: Continuation<Any?>
    val em = object : Emitter {
        // Returning COROUTINE_SUSPENDED tells the caller the call suspended, so the stored
        // completion is the only way the focus coroutine continues.
        override fun closeVideo(completion: Continuation<Any?>) = COROUTINE_SUSPENDED.also { closing = completion }
        override fun complete(value: Any?) = seen.add(value)
    }
    val holder = LockHolder(Mutex())
    // The unchecked cast lets a continuation object be called like a suspend block. Its result is
    // whatever the state machine returns.
    suspend fun CoroutineScope.s(t: Any) = (t as suspend CoroutineScope.() -> Any?)(this)
    // Each focus runs under its own Job(), so cancelling one (as focusTimeoutAt5000 does) does not
    // cancel the runTest scope or the other focus.
    fun TestScope.focus(v: Int) = async(Job()) { s(FocusTimeoutCoroutine(em, null, v)) }
    // Returns "SimpleName message" of the exception thrown by block, or null when block completes
    // normally.
    inline fun fails(block: () -> Any?) = runCatching(block).exceptionOrNull()?.run { "${this::class.simpleName} $message" }
    fun lockTask(b: suspend CoroutineScope.() -> Any?) = CacheTaskContinuation(holder, b as Function2<Any?, Any?, Any?>, null)
    // The fake opener delays wait ms and then returns OpenResult(camera, null). The OpenedCamera
    // the task produces is reduced to a pair of device and camera for comparison.
    suspend fun CoroutineScope.open(camera: CameraHandle?, wait: Long = 0) = (s(CacheTaskContinuation(object : CameraOpener {
        override fun open(cameraId: String, options: OpenOptions, factory: IndexedFactory, completion: Continuation<Any?>) =
            suspend { delay(wait); OpenResult(camera, null) }.startCoroutineUninterceptedOrReturn(completion)
    }, "0", OpenOptions(), null)) as OpenedCamera).run { device to this.camera }

    @Test fun contextGetMinus() {
        // toString lists n before NonCancellable, and a missing key such as
        // CoroutineExceptionHandler reads as null.
        assertEquals("[CoroutineName(n), NonCancellable] NonCancellable null", "$cc ${cc[Job]} ${cc[CoroutineExceptionHandler]}")
        // Removing one of the two elements leaves the other alone; removing an absent key returns
        // cc itself.
        assertEquals(listOf(n, NonCancellable, cc), listOf(Job, CoroutineName, CoroutineExceptionHandler).map { cc.minusKey(it) })
    }

    @Test fun contextPlus() {
        // Adding an element whose key is already present replaces it and moves it to the end,
        // while adding EmptyCoroutineContext returns the very same instance.
        assertEquals("[NonCancellable, CoroutineName(m)] [CoroutineName(m), Dispatchers.Unconfined] true",
            "${cc + CoroutineName("m")} ${CombinedContext(Dispatchers.Unconfined, n) + CoroutineName("m")} ${cc + EmptyCoroutineContext === cc}")
    }

    @Test fun contextEquals() = CombinedContext(CoroutineName("n"), NonCancellable).let { same ->
        assertTrue(cc == same && cc.hashCode() == same.hashCode() && cc != CombinedContext(CoroutineName("x"), NonCancellable))
    }

    // A lone element returns itself for its own key, becomes EmptyCoroutineContext when its key is
    // removed, is unchanged by plus empty, and plus NonCancellable yields a context equal to cc.
    @Test fun elementContexts() = assertEquals(listOf(n, null, EmptyCoroutineContext, n, n, cc), listOf(getElement(n, CoroutineName),
        getElement(n, Job), minusKey(n, CoroutineName), minusKey(n, Job), plus(n, EmptyCoroutineContext), plus(n, NonCancellable)))

    @Test fun ioDispatcher() = with(IoDispatcher.INSTANCE) {
        // The worker's name with its trailing index cut off is "DefaultDispatcher-worker".
        assertEquals("Dispatchers.IO DefaultDispatcher-worker", "$this ${runBlocking(this) { Thread.currentThread().name }.substringBeforeLast('-')}")
        // Asking for 64 returns the dispatcher itself, 2 gives a distinct limited view, and 0 is
        // rejected with IllegalArgumentException.
        assertSame(this, limitedParallelism(64))
        assertNotSame(this, limitedParallelism(2))
        assertEquals("IllegalArgumentException Expected positive parallelism level, but got 0", fails { limitedParallelism(0) })
    }

    @Test fun enumAndConstants() = assertEquals("[SYNCHRONIZED, PUBLICATION, NONE] 0", "${LazyThreadSafetyMode.entries} ${PatternConstants.ZERO}")

    @Test fun focusTimeoutAt5000() = runTest {
        // Enables DEBUG for the tag so the timeout message reaches ShadowLog. It appears as
        // priority 3 in the assertion below.
        ShadowLog.setLoggable("CXCP", Log.DEBUG)
        val job = focus(1)
        val cancelled = focus(7)
        // At 4999 virtual ms neither focus has emitted. The second is cancelled before the 5000 ms
        // mark, so seen ends with exactly one result.
        advanceTimeBy(4999); runCurrent(); cancelled.cancel()
        assertTrue(seen.isEmpty() && job.isActive)
        advanceTimeBy(1); runCurrent()
        assertTrue((seen.single() as FocusResultRunnable).kind == 14 && job.isCompleted && cancelled.isCancelled)
        assertEquals(listOf("3 triggerFocusTimeout: completing with focus result unsuccessful after 5000 ms"), ShadowLog.getLogsForTag("CXCP").map { "${it.type} ${it.msg}" })
    }

    @Test fun focusWaitsOnCloseVideo() = runTest {
        // focus(0) suspends in closeVideo. Resuming closing completes the job without emitting,
        // and resuming it with an exception fails the job with that exception.
        val job = focus(0); runCurrent()
        assertTrue(job.isActive)
        closing.resume(Unit)
        assertTrue(job.isCompleted && seen.isEmpty())
        val failing = focus(0); runCurrent()
        closing.resumeWithException(Exception("closed"))
        assertEquals("closed", failing.getCompletionExceptionOrNull()?.message)
    }

    @Test fun resumeBeforeInvoke() {
        // Labels past the machine's last state make invokeSuspend throw the standard
        // resume-before-invoke error.
        for (t in listOf(FocusTimeoutCoroutine(em, null, 1).apply { label = 2 }, lockTask {}.apply { label = 3 }))
            assertEquals("IllegalStateException call to 'resume' before 'invoke' with coroutine", fails { t.invokeSuspend(Unit) })
    }

    @Test fun cacheTaskSubmit() = runBlocking {
        assertEquals(listOf("a", "b", "c"), s(CacheTaskContinuation(SessionCoordinator(this), null, listOf("a"), listOf("b"), listOf("c"))))
    }

    @Test fun cacheTaskLock() = runBlocking {
        assertEquals(listOf(Unit, Unit, "A+", "A-", "B+", "B-"),
            listOf("A", "B").map { x -> async { s(lockTask { seen += "$x+"; delay(100); seen += "$x-"; x }) } }.awaitAll() + seen)
        for (wait in listOf(10L, 0L))
            // A failure after a suspension (10 ms) or without one (0 ms) propagates unchanged, and
            // the lock is released afterwards, as the final assertion checks.
            assertEquals("IllegalStateException boom", fails { s(lockTask { delay(wait); error("boom") }) })
        assertEquals("JobCancellationException Job was cancelled", fails { (this + Job().apply { cancel() }).s(lockTask {}) })
        assertFalse(holder.lock.isLocked)
    }

    @Test fun cacheTaskOpenCamera() = runBlocking {
        val camera = CameraHandle(flow { delay(50); emit(OpenedState("dev0")) })
        // A delay of 0 or 10 ms both wait for the 50 ms OpenedState. A null camera and a
        // ClosingState both give a null pair.
        assertEquals(List(2) { "dev0" to camera } + List(2) { null to null },
            listOf(open(camera), open(camera, 10), open(null), open(CameraHandle(flowOf(ClosingState("e"))))))
    }

    @Test fun cacheTaskRequests() = runBlocking {
        val target = RequestTarget()
        val t = CacheTaskContinuation(RequestProcessor(this), target, mapOf(1 to "r1"), { tg, req -> seen += tg to req }, null)
        // Each run of the same t returns Unit and calls the submit lambda once with the target and
        // the request map, so the second run leaves two entries.
        repeat(2) { assertEquals(listOf(Unit, List(it + 1) { target to mapOf(1 to "r1") }), listOf(s(t), seen)) }
    }
}
