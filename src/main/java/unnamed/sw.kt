package unnamed

fun interface sw { fun c(): PendingFuture }
