/*
 * Returns a task already holding the identifier stored in the cache file; if the file is missing
 * or empty, a random UUID is written and returned, and an IOException fails the task.
 */
package unnamed

import java.io.IOException
import java.util.UUID

class InstallationsImpl(@JvmField val fidCache: FidCache) {
    fun fetchId(): PendingTask {
        val task = TaskImpl()
        try {
            val file = fidCache.file
            val id = if (file.exists()) file.readText() else ""
            task.setResult(id.ifEmpty { UUID.randomUUID().toString().also(file::writeText) })
        } catch (e: IOException) {
            task.setException(e)
        }
        return task
    }
}
