package unnamed;

public abstract class CoroutineContexts {

    /**
     * Returns the element if its key is [key], else null.
     */
    public static ContextElement getElement(ContextElement element, ContextKey key) {
        if ((Intrinsics.areEqual(element.getKey(), key))) {
            return element;
        }

        return null;
    }

    /**
     * Returns this element if its key != [key], else EmptyContext.
     */
    public static CoroutineContext minusKey(ContextElement element, ContextKey key) {
        return (Intrinsics.areEqual(element.getKey(), key)) ? (CoroutineContext) EmptyContext.INSTANCE : element;
    }

    public static CoroutineContext plus(ContextElement element, CoroutineContext context) {
        if(context == EmptyContext.INSTANCE) return element;

        return (CoroutineContext)context.fold(element, new FoldOperation(1));
    }

}
