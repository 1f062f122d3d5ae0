/*
 * Carries a surface request for one resolution; the provider attaches a surface, and finish
 * returns that surface to the provider's callback.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class CameraSurfaceRequest {
    public final Size resolution;
    private Surface surface;
    private Executor executor;
    private Consumer<Object> onDone;

    public CameraSurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    /**
     * Calling this again before finish replaces the surface, executor and callback, so only the
     * latest set is handed back.
     */
    public synchronized void provideSurface(Surface surface, Executor executor, Consumer<Object> onDone) {
        this.surface = surface;
        this.executor = executor;
        this.onDone = onDone;
    }

    /** The camera is done with the surface: hands it back once, on the provider's executor. */
    public synchronized void finish() {
        Consumer<Object> done = onDone;
        // Before provideSurface, or after an earlier finish, there is no callback and nothing
        // happens.
        if (done == null) {
            return;
        }
        // Clearing the callback under the lock makes any later finish return early.
        onDone = null;
        Surface released = surface;
        // A direct executor runs the callback while this object's lock is still held.
        executor.execute(() -> done.accept(released));
    }
}
