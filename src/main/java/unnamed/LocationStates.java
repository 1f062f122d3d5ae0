/*
 * Two flags saying whether GPS and network location can each be used.
 */
package unnamed;

public final class LocationStates {
    public final boolean gpsUsable;
    public final boolean networkLocationUsable;

    public LocationStates(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }
}
