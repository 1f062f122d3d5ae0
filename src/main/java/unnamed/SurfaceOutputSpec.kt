/*
 * Immutable description of one surface output: its shared surfaces, mirror mode, group id and
 * dynamic range.
 */
package unnamed

data class SurfaceOutputSpec(val surface: DeferredSurface, val sharedSurfaces: List<*>, val mirrorMode: Int, val surfaceGroupId: Int, val dynamicRange: RangeProfile)
