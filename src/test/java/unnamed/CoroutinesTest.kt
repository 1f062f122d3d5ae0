package unnamed

import android.util.Log
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext as Empty
import kotlin.coroutines.intrinsics.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.test.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class CoroutinesTest {
    private val n = CoroutineName("n")
    private val cc = CombinedContext(NonCancellable, n)
    private val done = mutableListOf<Any?>()
    private var closing: Continuation<Any?>? = null
    private val em = object : Emitter {
        override fun closeVideo(completion: Continuation<Any?>) = COROUTINE_SUSPENDED.also { closing = completion }
        override fun complete(value: Any?) = done.add(value)
    }
    private fun TestScope.focus(v: Int) = async(Job(), block = FocusTimeoutCoroutine(em, null, v) as suspend CoroutineScope.() -> Any?)
    private suspend fun CoroutineScope.s(t: Any, r: CoroutineScope = this) = (t as suspend CoroutineScope.() -> Any?)(r)
    private suspend fun CoroutineScope.fails(t: Any, r: CoroutineScope = this) =
        runCatching { s(t, r) }.exceptionOrNull()?.let { "${it.javaClass.simpleName} ${it.message}" }
    private fun lockTask(h: LockHolder, b: suspend CoroutineScope.() -> Any?) = CacheTaskContinuation(h, b as BinaryFunction, null)
    private fun openTask(r: OpenResult, id: String, wait: Long = 0) = CacheTaskContinuation(object : CameraOpener {
        override fun open(cameraId: String, options: OpenOptions, factory: IndexedFactory, completion: Continuation<Any?>) =
            suspend { delay(wait); r }.startCoroutineUninterceptedOrReturn(completion)
    }, id, OpenOptions(), null)
    private fun logs() = ShadowLog.getLogsForTag("CXCP").map { "${it.type} ${it.msg}" }

    @Test fun contextGetMinus() {
        assertEquals("[CoroutineName(n), NonCancellable] NonCancellable null", "$cc ${cc[Job]} ${cc[CoroutineExceptionHandler]}")
        assertEquals(listOf(n, NonCancellable, cc), listOf(Job, CoroutineName, CoroutineExceptionHandler).map { cc.minusKey(it) })
    }

    @Test fun contextPlus() {
        assertEquals("[CoroutineName(n), NonCancellable, Dispatchers.Unconfined] [NonCancellable, CoroutineName(m)] [CoroutineName(m), Dispatchers.Unconfined]",
            "${cc + Dispatchers.Unconfined} ${cc + CoroutineName("m")} ${CombinedContext(Dispatchers.Unconfined, n) + CoroutineName("m")}")
        assertSame(cc, cc + Empty)
    }

    @Test fun contextEquals() {
        val same = CombinedContext(CoroutineName("n"), NonCancellable)
        assertTrue(cc == same && cc.hashCode() == same.hashCode() && cc != CombinedContext(CoroutineName("x"), NonCancellable))
    }

    @Test fun elementContexts() {
        assertEquals(listOf(n, null, Empty, n, n), listOf(CoroutineContexts.getElement(n, CoroutineName), CoroutineContexts.getElement(n, Job),
            CoroutineContexts.minusKey(n, CoroutineName), CoroutineContexts.minusKey(n, Job), CoroutineContexts.plus(n, Empty)))
        assertEquals(cc, CoroutineContexts.plus(n, NonCancellable))
    }

    @Test fun ioDispatcher() {
        val io = IoDispatcher.INSTANCE
        assertEquals("Dispatchers.IO", "$io")
        assertTrue(runBlocking(io) { Thread.currentThread().name }.startsWith("DefaultDispatcher-worker-"))
        assertSame(io, io.limitedParallelism(64))
        val two = io.limitedParallelism(2)
        val t = System.nanoTime()
        runBlocking { repeat(6) { launch(two) { Thread.sleep(100) } } }
        assertTrue(System.nanoTime() - t >= 300_000_000)
        assertEquals("Expected positive parallelism level, but got 0", assertThrows(IllegalArgumentException::class.java) { io.limitedParallelism(0) }.message)
    }

    @Test fun enumAndConstants() {
        assertEquals("[SYNCHRONIZED, PUBLICATION, NONE] 0", "${LazyThreadSafetyMode.values().contentToString()} ${PatternConstants.ZERO}")
    }

    @Test fun focusTimeoutAt5000() = runTest {
        ShadowLog.setLoggable("CXCP", Log.DEBUG)
        val job = focus(1)
        advanceTimeBy(4999); runCurrent()
        assertTrue(done.isEmpty() && job.isActive)
        advanceTimeBy(1); runCurrent()
        assertTrue((done.single() as FocusResultRunnable).kind == 14 && job.isCompleted)
        assertEquals(listOf("3 triggerFocusTimeout: completing with focus result unsuccessful after 5000 ms"), logs())
    }

    @Test fun focusTimeoutCancelled() = runTest {
        val job = focus(7)
        advanceTimeBy(1000); job.cancel(); advanceUntilIdle()
        assertTrue(job.isCancelled && done.isEmpty())
    }

    @Test fun focusWaitsOnCloseVideo() = runTest {
        val job = focus(0); runCurrent()
        assertTrue(job.isActive)
        closing!!.resumeWith(Result.success(Unit))
        assertTrue(job.isCompleted && done.isEmpty())
        val failing = focus(0); runCurrent()
        closing!!.resumeWith(Result.failure(IllegalStateException("closed")))
        assertEquals("closed", failing.getCompletionExceptionOrNull()?.message)
    }

    @Test fun resumeBeforeInvoke() {
        for (t in listOf(FocusTimeoutCoroutine(em, null, 1).apply { label = 2 }, lockTask(LockHolder(Mutex())) {}.apply { label = 3 }))
            assertEquals("call to 'resume' before 'invoke' with coroutine", assertThrows(IllegalStateException::class.java) { t.invokeSuspend(Unit) }.message)
    }

    @Test fun cacheTaskSubmit() = runBlocking {
        assertEquals(listOf("a", "b", "c"), s(CacheTaskContinuation(SessionCoordinator(this), null, listOf("a"), listOf("b", "c"), emptyList<Any>())))
    }

    @Test fun cacheTaskLock() = runBlocking {
        val h = LockHolder(Mutex())
        val order = ConcurrentLinkedQueue<String>()
        val runs = listOf("A", "B").map { x ->
            val t = lockTask(h) { order += "$x+"; delay(100); order += "$x-"; x }
            async(Dispatchers.Default) { s(t) }.also { delay(10) }
        }
        assertEquals(listOf(Unit, Unit), runs.awaitAll())
        assertEquals("[A+, A-, B+, B-]", "$order")
        for (wait in listOf(10L, 0L))
            assertEquals("IllegalArgumentException boom", fails(lockTask(h) { delay(wait); throw IllegalArgumentException("boom") }))
        assertTrue(fails(lockTask(h) { order += "C" }, CoroutineScope(Job().apply { cancel() }))!!.startsWith("JobCancellationException"))
        assertTrue(order.size == 4 && !h.lock.isLocked)
    }

    @Test fun cacheTaskOpenCamera() = runBlocking {
        val states = MutableSharedFlow<CameraState>(replay = 1)
        val camera = CameraHandle(states)
        launch { delay(50); states.emit(OpenedState("dev0")) }
        for (wait in listOf(0L, 10L))
            with(s(openTask(OpenResult(camera, null), "0", wait)) as OpenedCamera) { assertTrue(device == "dev0" && this.camera === camera) }
        for ((id, r) in listOf("1" to OpenResult(null, "err"), "2" to OpenResult(CameraHandle(flowOf(zi("e"))), null)))
            with(s(openTask(r, id)) as OpenedCamera) { assertTrue(device == null && this.camera == null) }
        assertTrue(fails(openTask(OpenResult(CameraHandle(emptyFlow()), null), "3"))!!.startsWith("NoSuchElementException"))
        assertEquals(List(2) { "4 Camera 0 opened successfully." } + listOf("6 Failed to open Camera 1!", "6 Failed to open Camera 2!"), logs())
    }

    @Test fun cacheTaskRequests() = runBlocking {
        val target = RequestTarget()
        val seen = mutableListOf<Any>()
        val t = CacheTaskContinuation(RequestProcessor(this), target, mapOf(1 to "r1"), { tg, req -> seen += tg to req }, null)
        repeat(2) { assertEquals(listOf(Unit, List(it + 1) { target to mapOf(1 to "r1") }), listOf(s(t), seen)) }
    }
}
