/*
 * Single-method callback that clears a surface, usable as a lambda.
 */
package unnamed

fun interface SurfaceClearer { fun clear() }
