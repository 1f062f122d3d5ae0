/*
 * Single-method callback with no arguments or result, usable as a lambda.
 */
package unnamed

fun interface StateStartAction { fun start() }
