package unnamed;

import android.graphics.Bitmap;

public final class BitmapEffects {
    /** Always a new bitmap: the caller recycles the source. */
    public static Bitmap process(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, false);
    }
}
