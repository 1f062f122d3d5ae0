package unnamed

fun interface StateStartAction { fun b() }
