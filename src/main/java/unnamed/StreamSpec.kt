/*
 * Holds the resolution chosen for a stream, as a width and a height.
 */
package unnamed

import android.util.Size

class StreamSpec(@JvmField val resolution: Size)
