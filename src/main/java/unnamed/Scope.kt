/*
 * File-backed scope that can be marked closed. resolve checks the closed flag first, then returns
 * the file's whole contents as bytes, or null when the file does not exist.
 */
package unnamed

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

open class Scope(@JvmField val file: File) {
    @JvmField val closed = AtomicBoolean(false)

    fun close() = closed.set(true)

    companion object {
        suspend fun resolve(scope: Scope): Any? {
            if (scope.closed.get()) ErrorUtils.throwIllegalState("This scope has already been closed.")
            return if (scope.file.exists()) scope.file.readBytes() else null
        }
    }
}
