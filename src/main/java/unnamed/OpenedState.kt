/*
 * Camera state that carries the opened device object.
 */
package unnamed

class OpenedState(@JvmField val device: Any?) : CameraState()
