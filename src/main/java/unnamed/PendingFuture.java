/*
 * Future of Object that also accepts listeners run on given executors.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface PendingFuture extends Future<Object> {
    void addListener(Runnable listener, Executor executor);
}
