/*
 * Continuation that rethrows a failed task's exception. Otherwise it returns the token string from
 * the task's result bundle, throwing IOException when the bundle or the token is missing.
 */
package unnamed

import android.os.Bundle
import java.io.IOException

class TaskCallback(kind: Int, target: Any) : TaskContinuation {
    override fun then(task: PendingTask): Any {
        if (!task.isSuccessful) throw task.exception!!
        return (task.result as Bundle?)?.getString(RpcClient.TOKEN_KEY) ?: throw IOException("SERVICE_NOT_AVAILABLE")
    }
}
