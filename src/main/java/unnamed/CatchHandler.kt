package unnamed

// kind 0: notifies [holder] that collection ended; kind 1: resolves the [Scope] it is given.
class CatchHandler(
    val holder: StateHolder?,
    val kind: Int,
) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(first: Any?, second: Any?): Any? {
        if (kind == 0) {
            // Kind 0 needs a non-null holder.
            StateHolder.onCollectEnd(holder!!)
            return Unit
        }
        // Every nonzero kind casts first to Scope.
        return Scope.resolve(first as Scope)
    }
}
