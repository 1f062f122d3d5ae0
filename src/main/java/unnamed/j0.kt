package unnamed

import android.util.Log

object j0 {
    fun d() {
        Log.w("CXCP", "Executor cannot be closed")
    }
}
