/*
 * Output link with its stream spec; once close is called, checkNotClosed throws
 * IllegalStateException.
 */
package unnamed

class OutputEdge(@JvmField val spec: StreamSpec, @JvmField val hasTransform: Boolean, @JvmField val holder: DeferredSurface) {
    @JvmField
    var consumerLinked = false
    private var closed = false

    fun close() {
        closed = true
    }

    fun checkNotClosed() = check(!closed) { "Edge already closed." }
}
