package unnamed

object qu1 {
    fun d(future: PendingFuture) = future
}
