// Stand-in for Flutter's io.flutter.view.TextureRegistry (the engine is not served): the surface producer only.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        interface Callback {}
    }
}
