package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Forwards every upstream value to [delegate] after looking it up with [context].
class MapCollectBridge(
    val delegate: FlowCollector<Any?>,
    val context: SupplierKey,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every upstream value must be a SuspendSupplier; any other type throws
        // ClassCastException.
        delegate.emit((value as SuspendSupplier).get(context))
    }
}
