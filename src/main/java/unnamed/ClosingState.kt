/*
 * Camera state for a camera that is closing, with an optional error.
 */
package unnamed

class ClosingState(@JvmField val error: Any?) : CameraState()
