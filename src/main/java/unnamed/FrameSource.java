/*
 * Gives access to an Android camera Image, plus close to release it.
 */
package unnamed;

import android.media.Image;

public interface FrameSource {
    Image getImage();

    void close();
}
