/*
 * Task that completes once, with either a result or an exception. Each listener runs once on its
 * executor, whether it was added before or after completion. Listeners added early wait in a
 * pending list that finish drains; later ones are dispatched at once. Continuations create a new
 * task fed either by the continuation's return value or by mirroring a task it returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class TaskImpl extends PendingTask {
    /**
     * Holds dispatchers added before completion; guarded by this object's lock and emptied when
     * the task completes.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public void setResult(Object value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    /**
     * Only the first setResult or setException takes effect; later calls return without changing
     * the outcome. Listeners run after the lock is released, so listener code never runs while
     * this task's lock is held.
     */
    private void finish(Object value, Exception e) {
        List<Runnable> due;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = e;
            // The snapshot is taken and the list cleared under the same lock that listen uses. A
            // listener added concurrently therefore either lands in this snapshot or sees complete
            // and dispatches itself.
            due = new ArrayList<>(pending);
            pending.clear();
        }
        // Each dispatcher hands its action to its own executor, so run order follows registration
        // only as far as those executors keep it.
        due.forEach(Runnable::run);
    }

    /**
     * The complete check and the add share one lock with finish, so no listener is lost between
     * completion and registration.
     */
    private PendingTask listen(Executor executor, Runnable action) {
        Runnable dispatch = () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                pending.add(dispatch);
                return this;
            }
        }
        // Already complete: the caller's thread passes the action to the executor straight away.
        dispatch.run();
        return this;
    }

    @Override
    public synchronized boolean isSuccessful() {
        // Success requires completion and no stored exception, so an incomplete task is neither
        // successful nor passed to a success listener.
        return complete && exception == null;
    }

    @Override
    public synchronized Object getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public PendingTask addSuccessListener(Executor executor, SuccessListener listener) {
        // Both listener kinds are queued on every completion and check the outcome when they run,
        // so only the one that matches the outcome acts.
        return listen(executor, () -> {
            if (isSuccessful()) {
                listener.dispatchResult(getResult());
            }
        });
    }

    @Override
    public PendingTask addFailureListener(Executor executor, FailureListener listener) {
        return listen(executor, () -> {
            if (!isSuccessful()) {
                listener.onFailure(getException());
            }
        });
    }

    @Override
    public PendingTask addCompleteListener(Executor executor, CompletionListener listener) {
        return listen(executor, () -> listener.onComplete(this));
    }

    @Override
    public PendingTask continueWith(Executor executor, TaskContinuation continuation) {
        return chain(executor, continuation, false);
    }

    @Override
    public PendingTask continueWithTask(Executor executor, TaskContinuation continuation) {
        return chain(executor, continuation, true);
    }

    /**
     * With mirror false, the continuation's return value becomes next's result. With mirror true,
     * the return value must be a PendingTask whose outcome is copied into next when it completes.
     * Any exception, including a ClassCastException from a return value that is not a task, fails
     * next.
     */
    private PendingTask chain(Executor executor, TaskContinuation continuation, boolean mirror) {
        TaskImpl next = new TaskImpl();
        listen(executor, () -> {
            try {
                // The continuation receives this task whether it succeeded or failed, and decides
                // for itself whether to rethrow.
                Object value = continuation.then(this);
                if (mirror) {
                    ((PendingTask) value).addCompleteListener(CallerExecutors.direct(), next::copy);
                } else {
                    next.setResult(value);
                }
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    /**
     * Copies success or failure from the mirrored task; since finish ignores repeats, only the
     * first outcome is kept.
     */
    private void copy(PendingTask source) {
        if (source.isSuccessful()) {
            setResult(source.getResult());
        } else {
            setException(source.getException());
        }
    }
}
