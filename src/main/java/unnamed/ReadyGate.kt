/*
 * Holds a Unit deferred that waiters await until it is completed.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred

class ReadyGate {
    @JvmField val awaitable = CompletableDeferred<Unit>()
}
