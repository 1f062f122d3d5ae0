/*
 * Pairs a camera id with an integer index.
 */
package unnamed

class CameraRecord(@JvmField val cameraId: String, @JvmField val index: Int)
