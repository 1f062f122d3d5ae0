/*
 * Predicate over camera states. Kind 0 accepts only an opened state; any other kind also accepts
 * closing, closed and unexpected states.
 */
package unnamed

import kotlin.coroutines.Continuation

class StateMatcher(arity: Int, completion: Continuation<*>?, @JvmField val kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?) =
        if (kind == 0) state is OpenedState else state is OpenedState || state is ClosingState || state is ClosedState || state is UnexpectedState
}
