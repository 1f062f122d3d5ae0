/*
 * Camera control that can set a zoom ratio.
 */
package unnamed;

public interface CameraZoomControl extends CameraControlHandle {
    void setZoomRatio(float ratio);
}
