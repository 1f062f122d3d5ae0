/*
 * Deferred task that can be joined through an explicit continuation.
 */
package unnamed

import kotlin.coroutines.Continuation

interface DeferredTask {
    fun join(completion: Continuation<Any?>): Any?
}
