/*
 * Logs a warning under the CXCP tag when an executor cannot be closed.
 */
package unnamed

import android.util.Log

object ExecutorCloseLog {
    fun cannotClose() {
        Log.w("CXCP", "Executor cannot be closed")
    }
}
