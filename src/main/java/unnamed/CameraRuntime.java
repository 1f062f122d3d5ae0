/*
 * Immutable bundle of a status monitor, a rotation tracker, the camera registry and an executor,
 * all set once in the constructor.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.Lazy;

public final class CameraRuntime {
    public final CameraStatusMonitor statusMonitor;
    /**
     * Lazy defers building the rotation tracker until its value is first read.
     */
    public final Lazy<RotationTracker> rotationMonitor;
    public final CameraRegistry cameraRegistry;
    public final Executor executor;

    public CameraRuntime(CameraStatusMonitor statusMonitor, Lazy<RotationTracker> rotationMonitor, CameraRegistry cameraRegistry, Executor executor) {
        this.statusMonitor = statusMonitor;
        this.rotationMonitor = rotationMonitor;
        this.cameraRegistry = cameraRegistry;
        this.executor = executor;
    }
}
