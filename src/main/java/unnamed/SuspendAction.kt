/*
 * Single-method suspending action with no arguments or result.
 */
package unnamed

fun interface SuspendAction { suspend fun run() }
