/*
 * Converts a YUV_420_888 camera frame to an ARGB_8888 bitmap one pixel at a time. Each plane's row
 * and pixel strides are used, so both planar and interleaved chroma layouts are read correctly.
 * Each output pixel combines its own luma with the chroma of its 2x2 block, converted with integer
 * fixed-point math and clamped to 0..255.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public final class FrameBitmaps {
    /** YUV_420_888 to ARGB_8888 with full-range BT.601, unrotated. */
    public static Bitmap toBitmap(AnalyzedFrame frame) {
        Image image = frame.delegate.getImage();
        // Any other format throws before any buffer is read.
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Unsupported image format: " + image.getFormat());
        }
        int w = image.getWidth(), h = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer(), u = planes[1].getBuffer(), v = planes[2].getBuffer();
        int yRow = planes[0].getRowStride(), yPixel = planes[0].getPixelStride();
        // The V plane is read with the U plane's strides, because YUV_420_888 gives both chroma
        // planes the same row and pixel stride.
        int uvRow = planes[1].getRowStride(), uvPixel = planes[1].getPixelStride();
        // Holds one int per pixel, so a 1920x1080 frame needs about 2 million ints.
        int[] argb = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // The & 0xff mask reads the signed byte as a value from 0 to 255.
                int luma = y.get(row * yRow + col * yPixel) & 0xff;
                // Chroma is subsampled by two in both directions, so pixels (0,0), (0,1), (1,0)
                // and (1,1) share one chroma sample.
                int uv = (row / 2) * uvRow + (col / 2) * uvPixel;
                // Subtracting 128 centres chroma on zero.
                int cb = (u.get(uv) & 0xff) - 128, cr = (v.get(uv) & 0xff) - 128;
                // Coefficients are scaled by 1024, and >> 10 divides back. For luma 100 and cr 50,
                // 1436*50 = 71800 and >> 10 gives 70, so red is 170.
                int r = clamp(luma + (1436 * cr >> 10));
                int g = clamp(luma - ((352 * cb + 731 * cr) >> 10));
                int b = clamp(luma + (1815 * cb >> 10));
                // Opaque alpha goes in the top byte, followed by red, green and blue.
                argb[row * w + col] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Clamping keeps overshoot from the fixed-point math from spilling into neighbouring channels
     * when the values are packed.
     */
    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }
}
