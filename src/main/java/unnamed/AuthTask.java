/*
 * Binds an auth operation to the channel result it must answer.
 */
package unnamed;

public final class AuthTask {
    public final ChannelResult result;

    public AuthTask(ChannelResult result) {
        this.result = result;
    }
}
