package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.buffer

// Suspend body run against a [StateHolder]; [kind] selects which step it performs.
class LaunchBody(
    val flow: StateHolder,
    val kind: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            0 -> StateHolder.onCollectStart(flow)
            1 -> {
                // Waits on the holder's gate before collecting its updates.
                (flow.readyGate.awaitable as Deferred<*>).await()
                flow.settings().updates.buffer(-1).collect(StateCollector(2, flow))
            }
            else -> {
                // A terminal state is returned as is, so prepare and load run only otherwise.
                if (flow.state.current() is TerminalState) {
                    return flow.state.current()
                }
                try {
                    flow.prepare()
                } catch (e: Throwable) {
                    // A throwing prepare yields a FailureResult instead of propagating, and load
                    // is skipped.
                    return FailureResult(e, -1)
                }
                return StateHolder.load(flow, false)
            }
        }
        return Unit
    }
}
