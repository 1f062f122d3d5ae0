/*
 * Receives either a location fix or a location error code.
 */
package unnamed;

import android.location.Location;

public interface PositionCallback {
    void onPosition(Location location);

    void onError(LocationErrorCode code);
}
