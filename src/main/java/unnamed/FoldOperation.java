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
    public Object invoke(Object acc, CoroutineContext.Element e) {
        if (kind == 0) {
            return ((String) acc).isEmpty() ? e.toString() : acc + ", " + e;
        }
        CoroutineContext r = ((CoroutineContext) acc).minusKey(e.getKey());
        if (r == EmptyCoroutineContext.INSTANCE) return e;
        CoroutineContext.Element i = r.get(ContinuationInterceptor.Key);
        if (i == null) return new CombinedContext(e, r);
        CoroutineContext l = r.minusKey(ContinuationInterceptor.Key);
        return l == EmptyCoroutineContext.INSTANCE ? new CombinedContext(i, e) : new CombinedContext(i, new CombinedContext(e, l));
    }
}
