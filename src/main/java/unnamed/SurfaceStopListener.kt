/*
 * Single-method callback told when surfaces stop, with an optional value.
 */
package unnamed

fun interface SurfaceStopListener { fun onStopped(value: Any?) }
