/*
 * Fold step over coroutine context elements, chosen by kind: kind 0 builds the context's text
 * form, and any other kind performs the plus step that merges one element into a context.
 */
package unnamed;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class FoldOperation implements Function2<Object, CoroutineContext.Element, Object> {
    private final int kind;

    public FoldOperation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object acc, CoroutineContext.Element element) {
        // Folding elements A and B from "" gives "A", then "A, B".
        if (kind == 0) {
            return ((String) acc).isEmpty() ? element.toString() : acc + ", " + element;
        }
        // Any element with the same key is removed first, so the new element replaces it.
        CoroutineContext removed = ((CoroutineContext) acc).minusKey(element.getKey());
        if (removed == EmptyCoroutineContext.INSTANCE) return element;
        // An interceptor left in the rest is pulled out and passed to CombinedContext separately
        // from the other elements. The rest {Job, Dispatcher} plus Name gives
        // CombinedContext(Dispatcher, CombinedContext(Name, Job)).
        CoroutineContext.Element interceptor = removed.get(ContinuationInterceptor.Key);
        if (interceptor == null) return new CombinedContext(element, removed);
        CoroutineContext left = removed.minusKey(ContinuationInterceptor.Key);
        return left == EmptyCoroutineContext.INSTANCE ? new CombinedContext(interceptor, element) : new CombinedContext(interceptor, new CombinedContext(element, left));
    }
}
