/*
 * Writes a value into the scope's file, replacing its contents, and syncs the descriptor to
 * storage before closing; a closed scope is rejected instead.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream

class SyncFileWriter(file: File) : Scope(file) {
    suspend fun writeBytes(bytes: Any?) {
        if (closed.get()) {
            ErrorUtils.throwIllegalState("This scope has already been closed.")
        } else {
            FileOutputStream(this.file).use { fos ->
                ValueWriter.writeTo(bytes, StreamAdapter(fos))
                fos.getFD().sync()
            }
        }
    }
}
