/*
 * Holds surface state with a lock object and an optional deferred. completeStop completes that
 * deferred when one is set and otherwise does nothing.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred

class SurfaceManager(@JvmField val clearer: SurfaceClearer, @JvmField var stopListener: SurfaceStopListener?, @JvmField var surfaces: Any?) {
    @JvmField val lock = Any()
    @JvmField var stopping: CompletableDeferred<Unit>? = null

    fun completeStop() {
        stopping?.complete(Unit)
    }
}
