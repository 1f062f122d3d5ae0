/*
 * Static helpers that let a single element act as a one-element context, where lookup and removal
 * compare only that element's key. plus returns the element unchanged when the empty context is
 * added. Otherwise it folds the other context's elements onto the element with the same fold
 * operation CombinedContext.plus uses.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutineContexts {

    /**
     * Returns the element if its key is [key], else null.
     */
    public static CoroutineContext.Element getElement(CoroutineContext.Element element, CoroutineContext.Key key) {
        if (Intrinsics.areEqual(element.getKey(), key)) {
            return element;
        }

        return null;
    }

    /**
     * Returns this element if its key != [key], else EmptyCoroutineContext.
     */
    public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key key) {
        return (Intrinsics.areEqual(element.getKey(), key)) ? EmptyCoroutineContext.INSTANCE : element;
    }

    public static CoroutineContext plus(CoroutineContext.Element element, CoroutineContext context) {
        if(context == EmptyCoroutineContext.INSTANCE) return element;

        return (CoroutineContext)context.fold(element, new FoldOperation(1));
    }

}
