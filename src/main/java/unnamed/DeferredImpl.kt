/*
 * Deferred task that can also be awaited for its value through an explicit continuation.
 */
package unnamed

import kotlin.coroutines.Continuation

interface DeferredImpl : DeferredTask {
    fun await(completion: Continuation<Any?>): Any?
}
