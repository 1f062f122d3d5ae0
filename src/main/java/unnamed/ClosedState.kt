/*
 * Camera state for a closed camera, with an optional error.
 */
package unnamed

class ClosedState(@JvmField val error: Any?) : CameraState()
