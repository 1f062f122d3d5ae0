/*
 * Pairs a camera handle with a start action to run for it.
 */
package unnamed

class StateStart(@JvmField val camera: CameraHandle, @JvmField val action: StateStartAction)
