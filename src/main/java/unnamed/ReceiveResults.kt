package unnamed

/**
 * Throws IllegalStateException when the value is a FailedResult.
 */
object ReceiveResults { fun check(value: Any?) = kotlin.check(value !is FailedResult) }
