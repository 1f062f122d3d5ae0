/*
 * Holds one ChannelResult in a public final field.
 */
package unnamed;

public final class LocationRequestState {
    public final ChannelResult result;

    public LocationRequestState(ChannelResult result) {
        this.result = result;
    }
}
