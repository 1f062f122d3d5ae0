/*
 * Crop, rotation, mirroring and format for one output, as Java fields.
 */
package unnamed

import android.graphics.Rect

class OutputPart(@JvmField val cropRect: Rect, @JvmField val rotation: Int, @JvmField val mirrored: Boolean, @JvmField val format: Int)
