/*
 * Stream handler contract: onListen receives arguments and a sink for events, and onCancel ends
 * the stream.
 */
package unnamed;

public interface EventStreamHandler {
    void onListen(Object arguments, EventStreamSink events);

    void onCancel();
}
