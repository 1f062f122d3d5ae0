/*
 * Closes video through an explicit continuation, and completes with a value, returning a Boolean.
 */
package unnamed

import kotlin.coroutines.Continuation

interface Emitter {
    fun closeVideo(completion: Continuation<Any?>): Any?

    fun complete(value: Any?): Boolean
}
