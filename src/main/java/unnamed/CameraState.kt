/*
 * Sealed base type for camera states, so its subclasses sit in this package and module;
 * ClosingState and ClosedState are two of them.
 */
package unnamed

sealed class CameraState
