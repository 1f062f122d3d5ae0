/*
 * On success, passes the result to the owner's surface function; on failure, only logs a warning.
 */
package unnamed

import android.util.Log

class LinkCallback(private val owner: Any, edge: OutputEdge, kind: Int, flag: Boolean) : FutureCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) = ((owner as TopicOperationQueue).surface as (Any?) -> Unit)(result)

    override fun onFailure(t: Throwable) {
        Log.w("DualSurfaceProcessorNode", "Downstream node failed to provide Surface.", t)
    }
}
