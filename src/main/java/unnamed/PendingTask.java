/*
 * Abstract async task exposing success, result and exception, plus listeners for success, failure
 * or completion that each run on a given executor. Every listener and continuation method returns
 * a PendingTask, so calls can be chained.
 */
package unnamed;

import java.util.concurrent.Executor;

public abstract class PendingTask {
    public abstract boolean isSuccessful();

    public abstract Object getResult();

    public abstract Exception getException();

    public abstract PendingTask addSuccessListener(Executor executor, SuccessListener listener);

    public abstract PendingTask addFailureListener(Executor executor, FailureListener listener);

    public abstract PendingTask addCompleteListener(Executor executor, CompletionListener listener);

    public abstract PendingTask continueWith(Executor executor, TaskContinuation continuation);

    public abstract PendingTask continueWithTask(Executor executor, TaskContinuation continuation);
}
