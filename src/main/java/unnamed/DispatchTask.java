/*
 * Delivers one heart-rate event or error to the plugin's current sink.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    private final HeartRatePlugin plugin;
    private final int kind;
    private final Object arg;

    public DispatchTask(HeartRatePlugin plugin, int kind, Object arg) {
        this.plugin = plugin;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        // The sink is read when the task runs, not when it is built; if it is null by then, the
        // event is dropped.
        EventStreamSink sink = plugin.callback;
        if (sink == null) return;
        // Kind 8 sends arg as an event. Any other kind treats arg as a Throwable and sends a
        // "permission" error with its message.
        if (kind == 8) sink.success(arg);
        else sink.error("permission", ((Throwable) arg).getMessage(), null);
    }
}
