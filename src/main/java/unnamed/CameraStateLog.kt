/*
 * Logs camera-state errors under the CXCP tag, appending the state to the message.
 */
package unnamed

import android.util.Log

object CameraStateLog {
    fun error(message: String, state: Any?) {
        Log.e("CXCP", message + state)
    }

    fun unexpected() {
        Log.e("CXCP", "Unexpected CameraState")
    }
}
