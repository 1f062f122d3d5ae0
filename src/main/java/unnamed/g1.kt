package unnamed

fun interface g1 { fun a() }
