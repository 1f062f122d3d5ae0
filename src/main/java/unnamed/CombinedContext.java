/*
 * An immutable coroutine context stored as a chain: each node holds its newest element and a left
 * context with the older ones, and the code expects the innermost left to be a single element.
 * Lookup and removal walk the chain from newest to oldest, fold visits elements oldest first, and
 * plus folds another context's elements onto this one. Two chains are equal when they have the
 * same size and each of this chain's elements is found in the other, whatever their order.
 */
package unnamed;

import java.io.Serializable;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** [CoroutineContext] backed by a left-linked chain of elements. */
public final class CombinedContext implements CoroutineContext, Serializable {
    public final CoroutineContext left;
    public final CoroutineContext.Element element;

    public CombinedContext(CoroutineContext.Element element, CoroutineContext left) {
        this.left = left;
        this.element = element;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        if (context == EmptyCoroutineContext.INSTANCE) {
            return this;
        }
        return (CoroutineContext) context.fold(this, new FoldOperation(1));
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        CombinedContext context = this;
        CoroutineContext.Element element;
        // Checks the newest element first; once left is no longer a CombinedContext, the lookup is
        // handed to it.
        while ((element = context.element.get(key)) == null) {
            CoroutineContext left = context.left;
            if (!(left instanceof CombinedContext)) {
                return left.get(key);
            }
            context = (CombinedContext)left;
        }
        return element;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        // If this node's element has the key, dropping it just means returning the left chain.
        if (this.element.get(key) != null) {
            return this.left;
        }
        CoroutineContext newLeft = this.left.minusKey(key);
        // An unchanged left means the key was absent, so this same instance is returned; an
        // emptied left leaves only this element.
        if (newLeft == this.left) {
            return this;
        }
        if (newLeft == EmptyCoroutineContext.INSTANCE) {
            return this.element;
        }
        return new CombinedContext(this.element, newLeft);
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        // Folding left first yields oldest-to-newest order: a chain built from A, then B, then C
        // folds A, B, C.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public String toString() {
        return "[" + this.fold("", new FoldOperation(0)) + "]";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext otherContext = (CombinedContext)other;
        // With equal sizes, finding each of this chain's elements in the other is enough to prove
        // equality.
        final int otherSize = otherContext.size();
        final int size = this.size();
        if (otherSize != size) {
            return false;
        }
        CombinedContext context = this;
        while (true) {
            final CoroutineContext.Element element = context.element;
            if (!Intrinsics.areEqual(otherContext.get(element.getKey()), element)) {
                return false;
            }
            final CoroutineContext left = context.left;
            if (left instanceof CombinedContext) {
                context = (CombinedContext)left;
                continue;
            }
            return Intrinsics.areEqual(otherContext.get(((CoroutineContext.Element)left).getKey()), left);
        }
    }

    @Override
    public int hashCode() {
        return this.left.hashCode() + this.element.hashCode();
    }

    private final int size() {
        // The count starts at 2 for this node's element and the innermost element. For example, a
        // chain of A, B, C has one nested node, giving 3.
        int count = 2;
        CombinedContext context = this;
        while (true) {
            final CoroutineContext left = context.left;
            if (!(left instanceof CombinedContext)) {
                break;
            }
            context = (CombinedContext)left;
            ++count;
        }
        return count;
    }
}
