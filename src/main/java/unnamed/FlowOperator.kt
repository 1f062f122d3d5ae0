/*
 * Collecting wraps the downstream collector in a MapCollectBridge, so each upstream value arrives
 * as its lookup against context.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow that maps each value of [delegate] through a [MapCollectBridge].
class FlowOperator(
    val delegate: Flow<Any?>,
    val context: SupplierKey,
    val kind: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Kinds 0 to 2 pass through unchanged; any other kind, such as 7 or -1, becomes 3.
        val bridgeKind = when (kind) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 3
        }
        delegate.collect(MapCollectBridge(collector, context, bridgeKind))
    }
}
