package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer

// Suspend body run against a [StateHolder]; [kind] selects which step it performs.
class LaunchBody(
    val holder: StateHolder,
    val kind: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            0 -> StateHolder.onCollectStart(holder)
            1 -> {
                // Waits on the holder's gate before collecting its updates.
                holder.readyGate.awaitable.await()
                holder.settings().updates.buffer(Channel.CONFLATED).collect(StateCollector(2, holder))
            }
            else -> {
                // A terminal state is returned as is, so prepare and load run only otherwise.
                if (holder.state.current() is TerminalState) {
                    return holder.state.current()
                }
                try {
                    holder.prepare()
                } catch (e: Throwable) {
                    // A throwing prepare yields a FailureResult instead of propagating, and load
                    // is skipped.
                    return FailureResult(e, -1)
                }
                return StateHolder.load(holder, false)
            }
        }
        return Unit
    }
}
