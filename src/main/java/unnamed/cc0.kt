package unnamed

import android.util.Log

object cc0 {
    fun e(message: String, state: Any?) {
        Log.e("CXCP", message + state)
    }

    fun b() {
        Log.e("CXCP", "Unexpected CameraState")
    }
}
