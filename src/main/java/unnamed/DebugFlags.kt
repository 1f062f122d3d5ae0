/*
 * Checks whether android.util.Log would print at DEBUG for a given tag, or at WARN for the CXCP
 * tag.
 */
package unnamed

import android.util.Log

object DebugFlags {
    fun isDebugEnabled(tag: String) = Log.isLoggable(tag, Log.DEBUG)

    fun isWarnEnabled() = Log.isLoggable("CXCP", Log.WARN)
}
