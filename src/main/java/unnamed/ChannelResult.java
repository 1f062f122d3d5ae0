/*
 * Callback that answers one channel call with a result, an error or not-implemented.
 */
package unnamed;

public interface ChannelResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
