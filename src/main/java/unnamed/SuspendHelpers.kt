/*
 * Low-level coroutine helpers. invokeWith starts a suspend block with a receiver without dispatch
 * and returns its value or the suspended marker. intercepted wraps a continuation with its
 * context's interceptor, or returns it unchanged when there is none.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object SuspendHelpers {
    @Suppress("UNCHECKED_CAST")
    fun invokeWith(block: Any, receiver: Any?, completion: Continuation<Any?>): Any? =
        (block as suspend Any?.() -> Any?).startCoroutineUninterceptedOrReturn(receiver, completion)

    fun intercepted(c: Continuation<Any?>): Continuation<Any?> =
        c.context[ContinuationInterceptor]?.interceptContinuation(c) ?: c
}
