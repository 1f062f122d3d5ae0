/*
 * Pairs a device object with a nullable camera handle.
 */
package unnamed

class OpenedCamera(@JvmField val device: Any?, @JvmField val camera: CameraHandle?)
