/*
 * Single-method action that releases something when invoked.
 */
package unnamed

fun interface ReleaseAction { fun release() }
