/*
 * Consumer that ignores its argument and releases the surface it was built with. The target must
 * be a Surface, or accept throws on the cast.
 */
package unnamed;

import android.view.Surface;

import java.util.function.Consumer;

public final class SurfaceReleaser implements Consumer<Object> {
    private final Object target;

    public SurfaceReleaser(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object result) {
        ((Surface) target).release();
    }
}
