/*
 * Keeps state loaded from a file-backed scope, together with a ready gate and a count of active
 * collectors. The collect hooks raise and lower the count. load reads the file through
 * Scope.resolve, stores the value, and only then opens the gate.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow

class StateHolder(@JvmField val source: Scope, @JvmField val updates: Flow<Any?>) {
    @JvmField val readyGate = ReadyGate()
    @JvmField val state = StateCell()
    @JvmField val collectors = AtomicInteger()

    fun settings() = HolderSettings(updates)

    fun prepare() {
        val dir = source.file.parentFile
        // Creates missing parent directories. Nothing is needed for a file with no parent, or one
        // whose parent is already a directory.
        if (dir != null && !dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
    }

    companion object {
        suspend fun onCollectStart(holder: StateHolder) {
            holder.collectors.incrementAndGet()
        }

        suspend fun onCollectEnd(holder: StateHolder) {
            holder.collectors.decrementAndGet()
        }

        suspend fun load(holder: StateHolder, locked: Boolean): Any? {
            val v = Scope.resolve(holder.source)
            // Storing the value before completing the gate means anything released by the gate
            // finds the value already set.
            holder.state.set(v)
            holder.readyGate.awaitable.complete(Unit)
            return v
        }
    }
}
