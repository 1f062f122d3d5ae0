/*
 * Lets Java code run a suspend block inside coroutineScope, which returns only after every child
 * coroutine it started has finished.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ScopedBlocks {
    public static Object run(Function2 block, Continuation completion) {
        return CoroutineScopeKt.coroutineScope(block, completion);
    }
}
