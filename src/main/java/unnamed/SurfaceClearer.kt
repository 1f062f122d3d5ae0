package unnamed

fun interface SurfaceClearer { fun e() }
