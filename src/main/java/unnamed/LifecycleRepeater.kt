package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted

// Turns a subscriber count into commands: START while subscribed, otherwise STOP
// and, after waiting, STOP_AND_RESET_REPLAY_CACHE.
class LifecycleRepeater(
    val owner: SharingStarted,
) : suspend (FlowCollector<SharingCommand>, Int) -> Unit {
    override suspend fun invoke(collector: FlowCollector<SharingCommand>, count: Int) {
        // Zero or negative counts take the stop branch.
        if (count > 0) {
            collector.emit(SharingCommand.START)
        } else {
            // A non-positive delay returns at once, so STOP follows immediately.
            delay(0L)
            collector.emit(SharingCommand.STOP)
            delay(Long.MAX_VALUE)
            collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
        }
    }
}
