/*
 * Reads a future's outcome and hands it to a FutureCallback through either onSuccess or onFailure.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class CallbackRunner implements Runnable {
    private final PendingFuture future;
    private final FutureCallback callback;

    public CallbackRunner(PendingFuture future, int kind, FutureCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = future.get();
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        // onSuccess is outside the try, so an exception it throws does not become an onFailure
        // call.
        callback.onSuccess(value);
    }
}
