/*
 * Hands every submitted block straight to the shared IO dispatcher with an empty coroutine
 * context.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class TaskScheduler {
    public void submit(Runnable block, boolean blocking) {
        Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, block);
    }
}
