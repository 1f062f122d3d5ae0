package unnamed

import kotlinx.coroutines.CompletableDeferred

class vp1(@JvmField val c: SurfaceClearer, @JvmField var f: SurfaceStopListener?, @JvmField var h: Any?) {
    @JvmField val e = Any()
    @JvmField var i: CompletableDeferred<Unit>? = null

    fun e() {
        i?.complete(Unit)
    }
}
