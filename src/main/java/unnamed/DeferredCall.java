/*
 * Deferred runnable with two behaviours picked by kind. Kind 9 completes the arg completer with
 * null; any other kind treats target as a registry and arg as a camera that finished releasing.
 */
package unnamed;

public final class DeferredCall implements Runnable {
    private final Object target;
    private final int kind;
    private final Object arg;

    public DeferredCall(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 9) {
            ((FutureCompleter) arg).set(null);
            return;
        }
        // Kind 7: camera arg has finished releasing; the last one completes the registry's deinit.
        CameraRegistry registry = (CameraRegistry) target;
        // The completer is taken and cleared under the lock but set after it, so code that set
        // triggers does not run while registry.lock is held.
        FutureCompleter completer = null;
        synchronized (registry.lock) {
            registry.releasingCameras.remove(arg);
            // With cameras A and B releasing, the run for A leaves B and completes nothing; the
            // run for B empties the set and completes deinit. A repeat run then finds the
            // completer null, so deinit completes only once.
            if (registry.releasingCameras.isEmpty()) {
                completer = registry.deinitCompleter;
                registry.deinitCompleter = null;
                registry.deinitFuture = null;
            }
        }
        if (completer != null) {
            completer.set(null);
        }
    }
}
