/*
 * Throws IllegalStateException. The Nothing return type tells Kotlin callers that code after the
 * call is unreachable.
 */
package unnamed

object ErrorUtils {
    @JvmStatic
    fun throwIllegalState(message: String): Nothing = throw IllegalStateException(message)
}
