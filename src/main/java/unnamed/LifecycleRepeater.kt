package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand as LifecycleState
import kotlinx.coroutines.flow.SharingStarted as RepeatOwner

// Turns a subscriber count into commands: START while subscribed, otherwise STOP
// and, after waiting, STOP_AND_RESET_REPLAY_CACHE.
class LifecycleRepeater(
    val owner: RepeatOwner,
) : suspend (FlowCollector<LifecycleState>, Int) -> Unit {
    override suspend fun invoke(collector: FlowCollector<LifecycleState>, count: Int) {
        // Zero or negative counts take the stop branch.
        if (count > 0) {
            collector.emit(LifecycleState.START)
        } else {
            // A non-positive delay returns at once, so STOP follows immediately.
            delay(0L)
            collector.emit(LifecycleState.STOP)
            delay(Long.MAX_VALUE)
            collector.emit(LifecycleState.STOP_AND_RESET_REPLAY_CACHE)
        }
    }
}
