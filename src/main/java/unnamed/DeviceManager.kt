/*
 * Holds the camera lookup used by the device manager.
 */
package unnamed

class DeviceManager(@JvmField val registry: CameraLookup)
