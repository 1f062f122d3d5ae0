/*
 * Pairs a writable CompletableFuture with a read-only PendingFuture view over the same state.
 * Producers call set, setException or setCancelled; only the first of these takes effect and
 * returns true, and later calls return false. Consumers hold the view, whose listeners run on
 * their chosen executor after completion of any kind.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FutureCompleter {
    private final CompletableFuture<Object> future = new CompletableFuture<>();
    /**
     * Handed out to consumers; it shares the completer's future, so cancelling through the view
     * also cancels it for the producer.
     */
    final PendingFuture view = new View();

    FutureCompleter() {
    }

    public boolean set(Object value) {
        return future.complete(value);
    }

    public boolean setException(Throwable t) {
        return future.completeExceptionally(t);
    }

    public boolean setCancelled() {
        return future.cancel(false);
    }

    private final class View implements PendingFuture {
        @Override
        public void addListener(Runnable listener, Executor executor) {
            // Runs for every outcome, and at once when the future is already complete.
            future.whenComplete((v, t) -> executor.execute(listener));
        }

        @Override
        public boolean cancel(boolean mayInterrupt) {
            return future.cancel(mayInterrupt);
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return future.get(timeout, unit);
        }
    }
}
