/*
 * Functional interface that maps a camera id to a looked-up object or null.
 */
package unnamed

fun interface CameraLookup { fun lookup(cameraId: String): Any? }
