/*
 * Callback that receives a detection result, treats it as a list, and passes it to the session's
 * listener.
 */
package unnamed;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

public final class ScanSuccessHandler implements Function1<Object, Object> {
    private final ScannerSession session;

    public ScanSuccessHandler(ScannerSession session, AnalyzedFrame frame, InputImage image, AtomicBoolean closed, ValueHolder bitmapHolder) {
        this.session = session;
    }

    @Override
    public Object invoke(Object barcodes) {
        List<?> list = (List<?>) barcodes;
        // An empty list means nothing was found, so the listener is not called and the callback
        // just returns null.
        if (!list.isEmpty()) {
            session.listener.onDetected(list);
        }
        return null;
    }
}
