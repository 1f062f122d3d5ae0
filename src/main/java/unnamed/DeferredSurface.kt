/*
 * Surface holder whose surfaceFuture returns the future it was built with; subclasses may override
 * it.
 */
package unnamed

open class DeferredSurface(private val future: PendingFuture) { open fun surfaceFuture() = future }
