/*
 * Shared rotation-tracking state: an orientation listener, a map from listeners to their
 * executors, a lock object, and the last rotation, which starts at -1 before any reading.
 */
package unnamed;

import android.view.OrientationEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class RotationTracker {
    public final Object lock = new Object();
    public final OrientationEventListener orientationListener;
    public final Map<Object, Executor> listeners = new HashMap<>();
    public int lastRotation = -1;

    public RotationTracker(OrientationEventListener orientationListener) {
        this.orientationListener = orientationListener;
    }
}
