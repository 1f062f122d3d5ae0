// Stand-in for ML Kit's BarcodeScanner: finds the barcodes with ZXing and gives a task of List<com.google.zxing.Result>.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.PendingTask;
import unnamed.TaskImpl;

public class BarcodeScanner {
    private volatile boolean closed;

    /**
     * Decoding runs on the calling thread, so the task is already complete when returned; ML Kit's
     * scanner processes images asynchronously.
     */
    public PendingTask process(InputImage image) {
        TaskImpl task = new TaskImpl();
        if (closed) {
            task.setException(new IllegalStateException("BarcodeScanner is closed"));
            return task;
        }
        try {
            Bitmap bitmap = image.getBitmapInternal();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            task.setResult(Arrays.asList(new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(binary, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE))));
        } catch (NotFoundException e) {
            task.setResult(List.of());
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    public void close() {
        closed = true;
    }
}
