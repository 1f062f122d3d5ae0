/*
 * Camera state that StateMatcher accepts for every kind except 0.
 */
package unnamed

class UnexpectedState : CameraState()
