package unnamed

import java.io.File
import java.io.FileOutputStream

class SyncFileWriter(file1: File) : Scope(file1) {
    suspend fun `writeBytes`(bytes: Any?) {
        if (closed.get()) {
            ErrorUtils.throwIllegalState("This scope has already been closed.")
        } else {
            FileOutputStream(this.file).use { val fos = it
                ValueWriter.writeTo(bytes, StreamAdapter(fos))
                // Syncing the descriptor pushes the bytes to the storage device before `use`
                // closes the stream.
                fos.getFD().sync()
                Unit }
        }
    }
}
