/*
 * A failure that carries the affected camera's id; toString formats that id through
 * CameraIds.describe.
 */
package unnamed;

public final class CameraUnavailable extends CameraFailure {
    public final String cameraId;

    public CameraUnavailable(String cameraId) {
        super();
        this.cameraId = cameraId;
    }

    @Override
    public String toString() {
        return "CameraUnavailable(camera=" + CameraIds.describe(cameraId) + ")";
    }
}
