/*
 * Mutable settings and collaborators of one barcode-scanning session, plus a helper that releases
 * an analyzed frame at most once.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScannerSession {
    public ScanSpeed detectionSpeed = ScanSpeed.NORMAL;
    public volatile boolean throttled;
    public long throttleDelayMillis;
    public boolean convertToBitmap;
    public InputImageFactory inputImageFactory;
    public ScanListener listener;
    public BarcodeScanner scanner;
    public BoundCamera camera;

    /**
     * Only the caller that flips the flag from false to true does the work, so a repeated call
     * returns at once and never recycles or closes twice.
     */
    public static void releaseFrame(AtomicBoolean closed, ValueHolder bitmapHolder, AnalyzedFrame frame) {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        // If the holder is empty or holds a non-bitmap, only the frame is closed.
        if (bitmapHolder.value instanceof Bitmap) {
            ((Bitmap) bitmapHolder.value).recycle();
        }
        frame.close();
    }
}
