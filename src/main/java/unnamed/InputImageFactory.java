/*
 * Turns an Android Image and its rotation in degrees into an object.
 */
package unnamed;

import android.media.Image;

public interface InputImageFactory {
    Object create(Image image, int rotationDegrees);
}
