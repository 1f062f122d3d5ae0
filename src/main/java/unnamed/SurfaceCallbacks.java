/*
 * Surface producer callback that exposes the target it was built with as a public field.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

public final class SurfaceCallbacks implements TextureRegistry.SurfaceProducer.Callback {
    public final Object target;

    public SurfaceCallbacks(int kind, Object target) {
        this.target = target;
    }
}
