/*
 * Returns the given PendingFuture itself, unchanged and unwrapped.
 */
package unnamed

object FutureViews {
    fun of(future: PendingFuture) = future
}
