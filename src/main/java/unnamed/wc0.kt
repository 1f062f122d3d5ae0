package unnamed

fun interface wc0 { suspend fun f() }
