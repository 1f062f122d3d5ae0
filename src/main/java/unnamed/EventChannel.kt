/*
 * Adapts a kotlinx coroutine Channel so Java code gets plain results. On success trySend gives
 * Unit and tryReceive gives the element; on failure either gives a FailedResult. Its cause is null
 * when the channel is only full or empty, and set when the channel was closed with a cause.
 */
package unnamed

import kotlinx.coroutines.channels.Channel

typealias EventBuffer = kotlin.collections.ArrayDeque<Any?>

class EventChannel(capacity: Int) {
    // The capacity goes straight to the Channel factory, so its special values, such as 0 for
    // rendezvous, apply.
    private val channel = Channel<Any?>(capacity)

    fun closeWith(cancel: Boolean, cause: Throwable?) = channel.close(cause)

    fun trySend(x: Any?): Any = channel.trySend(x).let { if (it.isSuccess) Unit else FailedResult(it.exceptionOrNull()) }

    fun tryReceive(): Any? = channel.tryReceive().let { if (it.isSuccess) it.getOrThrow() else FailedResult(it.exceptionOrNull()) }

    suspend fun receive() = channel.receive()
}
