package unnamed

fun interface uv0 { fun a(): Any? }
