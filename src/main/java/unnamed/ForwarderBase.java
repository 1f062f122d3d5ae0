/*
 * Base frame forwarder with a settable analyzer; wrap builds a future that runs the analyzer on a
 * frame and then completes with null.
 */
package unnamed;

import java.util.function.Consumer;

public abstract class ForwarderBase {
    public Consumer<AnalyzedFrame> analyzer;

    public abstract AnalyzedFrame resolve(ResolveSource source);

    public abstract void reset();

    public abstract void forward(AnalyzedFrame frame);

    PendingFuture wrap(AnalyzedFrame frame) {
        return FutureAdapters.create(completer -> {
            // The analyzer is checked when the future's body runs, not when wrap is called; if it
            // is null at that point, IllegalStateException is thrown.
            if (analyzer == null) {
                throw new IllegalStateException("No analyzer set.");
            }
            analyzer.accept(frame);
            // The completer is set only after the analyzer returns, so a completed future means
            // the frame has been analyzed.
            completer.set(null);
            return "wrap";
        });
    }
}
