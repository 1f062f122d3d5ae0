/*
 * Gives access to the control handle of a bound camera.
 */
package unnamed;

public interface BoundCamera {
    CameraControlHandle getCameraControl();
}
