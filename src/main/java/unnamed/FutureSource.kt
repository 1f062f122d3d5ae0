/*
 * Single-method supplier that returns a PendingFuture when called.
 */
package unnamed

fun interface FutureSource { fun get(): PendingFuture }
