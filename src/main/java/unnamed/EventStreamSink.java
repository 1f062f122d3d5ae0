/*
 * Sink that receives stream events or errors.
 */
package unnamed;

public interface EventStreamSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);
}
