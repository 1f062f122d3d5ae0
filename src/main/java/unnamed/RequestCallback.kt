/*
 * Called with a target and its request map once submitted.
 */
package unnamed

fun interface RequestCallback {
    fun onSubmitted(target: RequestTarget, requests: Map<*, *>)
}
