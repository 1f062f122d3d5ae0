/*
 * Value record of a surface with its resolution, format and two outputs.
 */
package unnamed

import android.util.Size

data class LinkedOutput(val surface: Any?, val resolution: Size, val format: Int, val primary: OutputInfo, val secondary: OutputInfo)
