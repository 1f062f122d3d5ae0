/*
 * Java bridge to Flow.first with a predicate. The untyped predicate is cast to Function2, so
 * anything else throws ClassCastException, and no matching element gives NoSuchElementException.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class FlowSearch {
    public static Object first(Flow flow, Object predicate, Continuation completion) {
        return FlowKt.first(flow, (Function2) predicate, completion);
    }
}
