package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {
    private final List<Object> log = new ArrayList<>();
    private final Executor direct = CallerExecutors.direct();
    private final Executor main = TaskThreads.MAIN_THREAD;
    private final Exception boom = new Exception("boom");
    private PendingFuture future;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FutureCompleter pending() {
        FutureCompleter[] held = new FutureCompleter[1];
        future = FutureAdapters.create(c -> { held[0] = c; return "tag"; });
        assertFalse(future.isDone());
        return held[0];
    }

    private static Throwable failure(PendingFuture f) throws InterruptedException {
        try {
            f.get();
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        } catch (CancellationException e) {
            return e;
        }
    }

    private static TaskImpl done(Object value, Exception e) {
        TaskImpl t = new TaskImpl();
        if (e == null) t.setResult(value); else t.setException(e);
        return t;
    }

    @Test
    public void taskSuccessRunsListenersOnMainThread() {
        TaskImpl t = new TaskImpl();
        kotlin.jvm.functions.Function1<Object, Object> fn = log::add;
        t.addSuccessListener(main, new MultiRoleHandler(4, fn)).addFailureListener(main, log::add).addCompleteListener(main, k -> log.add("c"));
        t.setResult("x");
        t.setResult("y");
        t.setException(boom);
        assertTrue(log.isEmpty());
        idle();
        assertEquals(Arrays.asList("x", "c"), log);
        assertTrue(t.isSuccessful());
        assertEquals("x", t.getResult());
        assertNull(t.getException());
    }

    @Test
    public void taskFailureReachesFailureListener() {
        TaskImpl t = done(null, boom);
        t.addSuccessListener(main, log::add).addFailureListener(main, log::add);
        idle();
        assertEquals(Arrays.asList(boom), log);
        assertNull(t.getResult());
        assertSame(boom, TopicOperationQueue.exceptionOf(t));
        assertEquals("Unexpected Error", TopicOperationQueue.exceptionOf(done("x", null)).getCause().getMessage());
    }

    @Test
    public void continueWithCarriesValueAndFailure() {
        assertEquals(2, done("ab", null).continueWith(direct, k -> ((String) k.getResult()).length()).getResult());
        IOException io = new IOException();
        assertSame(io, done("ab", null).continueWith(direct, k -> { throw io; }).getException());
        assertSame(boom, done(null, boom).continueWith(direct, PendingTask::getException).getResult());
    }

    @Test
    public void continueWithTaskThroughThen() {
        MultiRoleHandler then = new MultiRoleHandler(30, new TopicOperationQueue());
        assertSame(boom, done(null, boom).continueWithTask(direct, then).getException());
        assertEquals("tok", done("tok", null).continueWithTask(direct, then).getResult());
        assertTrue(done("tok", null).continueWithTask(direct, k -> null).getException() instanceof NullPointerException);
    }

    @Test
    public void completerCompletesFuture() throws Exception {
        FutureCompleter c = pending();
        future.addListener(() -> log.add("before"), main);
        assertTrue(c.set("v"));
        assertFalse(c.set("w"));
        future.addListener(() -> log.add("after"), direct);
        assertEquals("v", future.get());
        idle();
        assertEquals(Arrays.asList("after", "before"), log);
        IOException io = new IOException();
        pending().setException(io);
        assertSame(io, failure(future));
        pending().setCancelled();
        assertTrue(future.isCancelled() && failure(future) instanceof CancellationException);
        IllegalStateException ise = new IllegalStateException();
        assertSame(ise, failure(FutureAdapters.create(r -> { throw ise; })));
        CompletedFuture.NULL_RESULT.addListener(() -> log.add(null), direct);
        assertEquals(3, log.size());
    }

    @Test
    public void jobAsFuture() throws Exception {
        CompletableJob[] jobs = {JobKt.Job(null), JobKt.Job(null), JobKt.Job(null)};
        PendingFuture[] f = new PendingFuture[3];
        for (int i = 0; i < 3; i++) f[i] = FutureAdapters.create(new MultiRoleHandler(0, jobs[i]));
        assertFalse(f[0].isDone());
        jobs[0].complete();
        assertNull(f[0].get());
        assertTrue(FutureAdapters.create(new MultiRoleHandler(0, jobs[0])).isDone());
        jobs[1].cancel((CancellationException) null);
        assertTrue(f[1].isCancelled());
        IOException io = new IOException();
        jobs[2].completeExceptionally(io);
        assertSame(io, failure(f[2]));
    }

    @Test
    public void transformAsyncChains() throws Exception {
        AsyncTransform fn = v -> { log.add(v); return FutureAdapters.create(c -> c.set("out:" + v)); };
        pending().set("s");
        PendingFuture out = FutureChains.INSTANCE.transformAsync(future, fn, MainExecutors.mainThread());
        assertFalse(out.isDone());
        idle();
        assertEquals("out:s", out.get());
        pending().setException(boom);
        assertSame(boom, failure(FutureChains.INSTANCE.transformAsync(future, fn, direct)));
        assertEquals(Arrays.asList("s"), log);
        RuntimeException thrown = new RuntimeException();
        assertSame(thrown, failure(FutureChains.INSTANCE.transformAsync(CompletedFuture.NULL_RESULT, v -> { throw thrown; }, direct)));
        AsyncTransform failing = v -> FutureAdapters.create(c -> c.setException(boom));
        assertSame(boom, failure(FutureChains.INSTANCE.transformAsync(CompletedFuture.NULL_RESULT, failing, direct)));
    }

    @Test
    public void callbackRunnerHandsOutcome() {
        FutureCallback cb = new FutureCallback() {
            public void onSuccess(Object result) { log.add(result); }
            public void onFailure(Throwable t) { log.add(t); }
        };
        FutureCompleter[] c = new FutureCompleter[3];
        for (int i = 0; i < 3; i++) {
            c[i] = pending();
            future.addListener(new CallbackRunner(future, 0, cb), direct);
        }
        c[0].set("v");
        c[1].setException(boom);
        c[2].setCancelled();
        assertEquals(Arrays.asList("v", boom), log.subList(0, 2));
        assertTrue(log.get(2) instanceof CancellationException);
    }

    @Test
    public void completionFromOtherThreadRunsOnMainLooper() throws Exception {
        TaskImpl t = new TaskImpl();
        t.addCompleteListener(main, k -> log.add(Thread.currentThread()));
        Thread other = new Thread(() -> t.setResult("x"));
        other.start();
        other.join();
        assertTrue(log.isEmpty());
        idle();
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), log);
    }
}
