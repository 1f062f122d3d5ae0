/*
 * Completion listener that, once the task it is attached to finishes in any way, passes its
 * captured closed flag, bitmap holder and frame to ScannerSession.releaseFrame.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameReleaseHandler implements CompletionListener {
    private final AtomicBoolean closed;
    private final ValueHolder bitmapHolder;
    private final AnalyzedFrame frame;

    public FrameReleaseHandler(AtomicBoolean closed, ValueHolder bitmapHolder, AnalyzedFrame frame, int kind) {
        this.closed = closed;
        this.bitmapHolder = bitmapHolder;
        this.frame = frame;
    }

    @Override
    public void onComplete(PendingTask task) {
        ScannerSession.releaseFrame(closed, bitmapHolder, frame);
    }
}
