/*
 * Async transform that wraps its input at once in a finished future holding a LinkedOutput with
 * the edge's resolution, the format and both outputs.
 */
package unnamed

class LinkFunction(
    private val edge: OutputEdge,
    holder: DeferredSurface,
    private val format: Int,
    private val primary: OutputInfo,
    private val secondary: OutputInfo
) : AsyncTransform {
    override fun apply(input: Any?): PendingFuture = FutureAdapters.create {
        it.set(LinkedOutput(input, edge.spec.resolution, format, primary, secondary))
        "link"
    }
}
