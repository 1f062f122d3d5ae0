/*
 * Wraps a map of camera backends with untyped keys and values.
 */
package unnamed

class CameraBackends(@JvmField val map: Map<*, *>)
