/*
 * Once a provider is chosen, starts location updates from it, delivered on the main thread to the
 * position callback with no minimum time or distance between them.
 */
package unnamed;

import android.location.LocationManager;
import android.os.Looper;

public final class LocationSettingsCallback {
    public final LocationManager locationManager;
    public final String pendingRequest;
    public final PositionCallback positions;

    public LocationSettingsCallback(LocationManager locationManager, String pendingRequest, PositionCallback positions) {
        this.locationManager = locationManager;
        this.pendingRequest = pendingRequest;
        this.positions = positions;
    }

    public void onSettings(String provider) {
        locationManager.requestLocationUpdates(provider, 0L, 0f, positions::onPosition, Looper.getMainLooper());
    }
}
