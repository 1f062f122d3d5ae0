/*
 * Wraps a LocationSettingsResponse in a public final field.
 */
package unnamed;

public final class LocationSettingsResult {
    public final LocationSettingsResponse response;

    public LocationSettingsResult(LocationSettingsResponse response) {
        this.response = response;
    }
}
