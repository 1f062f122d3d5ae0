/*
 * Task continuation with two modes. Kind 1 sends a successful task's string through the queue's
 * RPC client and reduces the reply to a token; kind 0 shuts the executor service down. Every other
 * path returns the incoming task itself.
 */
package unnamed

import android.os.Bundle
import java.util.concurrent.ExecutorService

class TokenContinuation(private val queue: TopicOperationQueue, private val service: ExecutorService, private val kind: Int) : TaskContinuation {
    override fun then(task: PendingTask): Any {
        if (kind == 1 && task.isSuccessful) {
            val rpc = queue.surfaceGroupId as RpcClient
            return rpc.send(task.result as String, Bundle(), true).continueWith(CallerExecutors.direct(), TaskCallback(3, rpc))
        }
        if (kind == 0) service.shutdown()
        return task
    }
}
