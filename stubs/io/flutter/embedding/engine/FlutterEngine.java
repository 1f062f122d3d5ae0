// Stand-in for the Flutter engine: channel name -> handler, no codec; the caller plays the Dart side.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;
import unnamed.ChannelCall;
import unnamed.ChannelResult;
import unnamed.EventStreamHandler;
import unnamed.EventStreamSink;
import unnamed.MethodCallReceiver;

public final class FlutterEngine {
    private final Map<String, MethodCallReceiver> methods = new HashMap<>();
    private final Map<String, EventStreamHandler> streams = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodCallReceiver handler) {
        methods.put(channel, handler);
    }

    public void setStreamHandler(String channel, EventStreamHandler handler) {
        streams.put(channel, handler);
    }

    /**
     * The handler runs at once on the caller's thread, while Flutter delivers channel calls from
     * Dart on the platform's main thread.
     */
    public void invokeMethod(String channel, String method, Object arguments, ChannelResult result) {
        MethodCallReceiver h = methods.get(channel);
        if (h == null) result.notImplemented();
        else h.onMethodCall(new ChannelCall(method, arguments), result);
    }

    public void listen(String channel, Object arguments, EventStreamSink events) {
        EventStreamHandler h = streams.get(channel);
        if (h == null) events.error("no_handler", "No stream handler on " + channel, null);
        else h.onListen(arguments, events);
    }

    public void cancel(String channel) {
        EventStreamHandler h = streams.get(channel);
        if (h != null) h.onCancel();
    }
}
