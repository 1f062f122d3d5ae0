/*
 * On scan failure, first releases the frame through ScannerSession.releaseFrame, then reports to
 * the session listener the localized message or, when that is null, the exception's toString.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanFailureHandler implements FailureListener {
    private final ScannerSession session;
    private final AtomicBoolean closed;
    private final ValueHolder bitmapHolder;
    private final AnalyzedFrame frame;

    public ScanFailureHandler(ScannerSession session, AtomicBoolean closed, ValueHolder bitmapHolder, AnalyzedFrame frame, int kind) {
        this.session = session;
        this.closed = closed;
        this.bitmapHolder = bitmapHolder;
        this.frame = frame;
    }

    @Override
    public void onFailure(Exception e) {
        ScannerSession.releaseFrame(closed, bitmapHolder, frame);
        String message = e.getLocalizedMessage();
        session.listener.onError(message != null ? message : e.toString());
    }
}
