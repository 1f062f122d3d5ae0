/*
 * Shared registry state guarded by lock: cameras by id in insertion order, the set of cameras
 * still releasing, and the deinit future and completer that DeferredCall completes and clears when
 * that set empties.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CameraRegistry {
    public final Object lock = new Object();
    public FutureCompleter deinitCompleter;
    public final Map<String, ManagedCamera> cameras = new LinkedHashMap<>();
    public PendingFuture deinitFuture;
    public final Set<ManagedCamera> releasingCameras = new HashSet<>();
}
