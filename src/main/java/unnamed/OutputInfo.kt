/*
 * Value record of one output's size, crop, camera, rotation and mirroring.
 */
package unnamed

import android.graphics.Rect
import android.util.Size

data class OutputInfo(val resolution: Size, val cropRect: Rect, val camera: ManagedCamera?, val rotation: Int, val mirrored: Boolean)
