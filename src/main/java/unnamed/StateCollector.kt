/*
 * Flow collector that stores each emitted value. Kind 1 writes it to a latest-value field and kind
 * 2 to a holder's state cell; any other kind discards it.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class StateCollector(@JvmField val kind: Int, @JvmField val target: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> (target as LatestValue).latest = value
            2 -> (target as StateHolder).state.set(value)
        }
    }
}
