/*
 * Wraps a suspending action that takes two strings; run invokes it on a given instance.
 */
package unnamed

class StringArgAction(@JvmField val action: suspend (String, String) -> Unit) {
    companion object {
        suspend fun run(target: StringArgAction, first: String, second: String) = target.action(first, second)
    }
}
