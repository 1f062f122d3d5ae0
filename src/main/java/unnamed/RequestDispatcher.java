/*
 * Runs each request's work on the executor and afterwards, even if the work throws, decrements the
 * active count under the lock.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RequestDispatcher {
    public final Object lock = new Object();
    public int activeCount;
    public final Executor executor;

    public RequestDispatcher(Executor executor) {
        this.executor = executor;
    }

    public void dispatch(DispatchRequest r) {
        executor.execute(() -> {
            try {
                r.work.run();
            } finally {
                synchronized (lock) {
                    activeCount--;
                }
            }
        });
    }
}
