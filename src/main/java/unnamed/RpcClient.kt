package unnamed

import android.os.Bundle

/** Stands for the remote token service: the transport makes the call. */
class RpcClient(@JvmField val app: AppHandle, private val transport: (String, Bundle, Boolean) -> Bundle?) {
    fun send(id: String, extras: Bundle, installationIdEnabled: Boolean): PendingTask {
        val task = TaskImpl()
        try {
            task.setResult(transport(id, extras, installationIdEnabled))
        } catch (e: Exception) {
            task.setException(e)
        }
        return task
    }

    companion object {
        const val TOKEN_KEY = "token"
    }
}
