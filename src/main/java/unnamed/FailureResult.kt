/*
 * Failure that holds its error and an integer version.
 */
package unnamed

class FailureResult(@JvmField val error: Throwable, @JvmField val version: Int)
