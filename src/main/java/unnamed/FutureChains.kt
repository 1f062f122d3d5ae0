/*
 * Chains an async step onto a PendingFuture: the input's value feeds the transform, and the future
 * it returns settles the chained result; failures and cancellations at either stage pass straight
 * through.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureChains {
    fun transformAsync(input: PendingFuture, fn: AsyncTransform, executor: Executor): PendingFuture =
        FutureAdapters.create { c ->
            input.addListener({
                settle(input, c) { value ->
                    try {
                        val inner = fn.apply(value)
                        inner.addListener({ settle(inner, c) { c.set(it) } }, CallerExecutors.direct())
                    } catch (e: Exception) {
                        c.setException(e)
                    }
                }
            }, executor)
            "transformAsync"
        }

    /**
     * Called only after done has completed, so get does not wait; a failure sets its cause on c, a
     * cancellation cancels c, and only a value reaches onValue.
     */
    private fun settle(done: PendingFuture, c: FutureCompleter, onValue: (Any?) -> Unit) {
        val value = try {
            done.get()
        } catch (e: ExecutionException) {
            c.setException(e.cause ?: e)
            return
        } catch (e: CancellationException) {
            c.setCancelled()
            return
        }
        onValue(value)
    }
}
