/*
 * Pairs a flow of camera states with a volatile closed flag that close sets and other threads can
 * read.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

class CameraHandle(@JvmField val states: Flow<CameraState>) {
    @Volatile
    @JvmField
    var closed = false

    fun close() {
        closed = true
    }
}
