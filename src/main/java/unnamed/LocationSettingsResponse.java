/*
 * Wraps a LocationStates value in a public final field.
 */
package unnamed;

public final class LocationSettingsResponse {
    public final LocationStates states;

    public LocationSettingsResponse(LocationStates states) {
        this.states = states;
    }
}
