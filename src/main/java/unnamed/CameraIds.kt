/*
 * Builds a readable camera label; id "0" gives "Camera 0".
 */
package unnamed

object CameraIds {
    @JvmStatic
    fun describe(cameraId: String) = "Camera $cameraId"
}
