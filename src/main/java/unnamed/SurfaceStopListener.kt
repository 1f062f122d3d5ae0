package unnamed

fun interface SurfaceStopListener { fun b(value: Any?) }
