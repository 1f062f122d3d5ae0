/*
 * Covers task, future and listener plumbing: TaskImpl listeners on the main-thread executor,
 * continueWith chains, FutureAdapters completers, jobs adapted as futures, transformAsync chains
 * and CallbackRunner. pending() creates a future whose completer is captured in fields, so each
 * call replaces future and completer. failure unwraps ExecutionException to its cause and returns
 * any other exception, such as CancellationException, unchanged. idle drains the main looper so
 * listeners on the main executor run.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Looper;
import java.util.*;
import java.util.concurrent.*;
import kotlinx.coroutines.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest implements FutureCallback {
    List<Object> log = new ArrayList<>();
    Executor direct = CallerExecutors.direct();
    Executor main = TaskThreads.MAIN_THREAD;
    RuntimeException boom = new IllegalStateException("boom");
    PendingFuture future;
    FutureCompleter completer;

    static void idle() { Shadows.shadowOf(Looper.getMainLooper()).idle(); }

    FutureCompleter pending() {
        future = FutureAdapters.create(c -> { completer = c; return "tag"; });
        assertFalse(future.isDone());
        return completer;
    }

    public void onSuccess(Object result) { log.add(result); }
    public void onFailure(Throwable t) { log.add(t); }

    static Throwable failure(PendingFuture f) {
        try { f.get(); } catch (Exception e) { return e instanceof ExecutionException ? e.getCause() : e; }
        return null;
    }

    static TaskImpl done(Object value, Exception e) {
        var t = new TaskImpl();
        if (e == null) t.setResult(value); else t.setException(e);
        return t;
    }

    @Test public void taskSuccessRunsListenersOnMainThread() throws Exception {
        var t = new TaskImpl();
        // Role 4 adapts log::add as the success listener. The complete listener logs the thread it
        // runs on.
        t.addSuccessListener(main, new MultiRoleHandler(4, (kotlin.jvm.functions.Function1<Object, Object>) log::add)).addFailureListener(main, log::add).addCompleteListener(main, k -> log.add(Thread.currentThread()));
        var other = new Thread(() -> t.setResult("x"));
        other.start(); other.join();
        // The task already holds "x" from the other thread, so this later exception reaches no
        // listener.
        t.setException(boom);
        assertTrue(log.isEmpty());
        idle();
        // Nothing ran before idle. Afterwards the success value and the main looper's thread are
        // logged, and the failure listener stays silent.
        assertEquals(List.of("x", Looper.getMainLooper().getThread()), log);
        assertEquals("x", t.getResult());
    }

    @Test public void taskFailureReachesFailureListener() {
        var t = done(null, boom).addSuccessListener(main, log::add).addFailureListener(main, log::add);
        idle();
        assertEquals(List.of(boom), log);
        // exceptionOf returns a failed task's own exception, and for a successful task an
        // exception whose cause reads "Unexpected Error".
        assertSame(boom, TopicOperationQueue.exceptionOf(t));
        assertEquals("Unexpected Error", TopicOperationQueue.exceptionOf(done("x", null)).getCause().getMessage());
    }

    @Test public void continueWithCarriesValueAndFailure() {
        // "ab" maps to its length 2. A throwing continuation fails the new task with that
        // exception. The continuation also runs on a failed task and can return its exception as a
        // result.
        assertEquals(2, done("ab", null).continueWith(direct, k -> ((String) k.getResult()).length()).getResult());
        assertSame(boom, done("ab", null).continueWith(direct, k -> { throw boom; }).getException());
        assertSame(boom, done(null, boom).continueWith(direct, PendingTask::getException).getResult());
    }

    @Test public void continueWithTaskThroughThen() {
        var then = new MultiRoleHandler(30, new TopicOperationQueue());
        // Role 30 passes a failure and a success value straight through. A continuation returning
        // a null task fails with NullPointerException.
        assertSame(boom, done(null, boom).continueWithTask(direct, then).getException());
        assertEquals("tok", done("tok", null).continueWithTask(direct, then).getResult());
        assertTrue(done("tok", null).continueWithTask(direct, k -> null).getException() instanceof NullPointerException);
    }

    @Test public void completerCompletesFuture() throws Exception {
        var c = pending();
        future.addListener(() -> log.add("before"), main);
        assertTrue(c.set("v"));
        // Only the first set completes the future, so the second returns false.
        assertFalse(c.set("w"));
        future.addListener(() -> log.add("after"), direct);
        assertEquals("v", future.get());
        idle();
        // The listener added on the direct executor after completion runs at once, while the
        // earlier main-executor listener waits for idle, hence "after" before "before".
        assertEquals(List.of("after", "before"), log);
        pending().setException(boom);
        assertSame(boom, failure(future));
        pending().setCancelled();
        assertTrue(future.isCancelled() && failure(future) instanceof CancellationException);
        // An exception thrown while attaching the completer fails the future with that exception.
        assertSame(boom, failure(FutureAdapters.create(r -> { throw boom; })));
    }

    @Test public void jobAsFuture() throws Exception {
        CompletableJob[] jobs = {JobKt.Job(null), JobKt.Job(null), JobKt.Job(null)};
        // Role 0 adapts each job: completion gives a null result, cancel gives a cancelled future,
        // and an exceptional completion fails with the same exception.
        var f = Arrays.stream(jobs).map(job -> FutureAdapters.create(new MultiRoleHandler(0, job))).toArray(PendingFuture[]::new);
        assertFalse(f[0].isDone());
        jobs[0].complete();
        assertNull(f[0].get());
        jobs[1].cancel(null);
        assertTrue(f[1].isCancelled());
        jobs[2].completeExceptionally(boom);
        assertSame(boom, failure(f[2]));
    }

    @Test public void transformAsyncChains() throws Exception {
        AsyncTransform fn = v -> { log.add(v); return FutureAdapters.create(c -> c.set("out:" + v)); };
        pending().set("s");
        var out = FutureChains.INSTANCE.transformAsync(future, fn, MainExecutors.mainThread());
        assertFalse(out.isDone());
        // The main-thread executor defers the transform until idle.
        idle();
        assertEquals("out:s", out.get());
        pending().setException(boom);
        assertSame(boom, failure(FutureChains.INSTANCE.transformAsync(future, fn, direct)));
        // A failed input skips fn, so only "s" is logged. The failure passes through, and fn
        // throwing fails the output with that exception.
        assertEquals(List.of("s"), log);
        assertSame(boom, failure(FutureChains.INSTANCE.transformAsync(CompletedFuture.NULL_RESULT, v -> { throw boom; }, direct)));
    }

    @Test public void callbackRunnerHandsOutcome() {
        Runnable listen = () -> future.addListener(new CallbackRunner(future, 0, this), direct);
        pending().set("v"); listen.run();
        pending().setException(boom); listen.run();
        pending().setCancelled(); listen.run();
        assertEquals(List.of("v", boom), log.subList(0, 2));
        // CallbackRunner passes a value to onSuccess, and both a failure and a cancellation to
        // onFailure, the latter as a CancellationException.
        assertTrue(log.get(2) instanceof CancellationException);
    }
}
