/*
 * Failure marker that holds a cause, which may be null.
 */
package unnamed

class FailedResult(@JvmField val cause: Throwable?)
