/*
 * Owns a session processor bound to the given coroutine scope and exposes it to Java through a
 * static accessor.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SessionCoordinator(scope: CoroutineScope) {
    private val processor = SessionProcessor(scope)

    companion object {
        @JvmStatic
        fun processorOf(c: SessionCoordinator) = c.processor
    }
}
