/*
 * Base for hand-written suspend lambdas that records how many parameters they take. create throws
 * unless a subclass overrides it.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class SuspendLambda extends ContinuationBase {
    public final int arity;

    public SuspendLambda(int arity, Continuation<Object> completion) {
        super(completion);
        this.arity = arity;
    }

    public Continuation create(Continuation completion, Object value) {
        throw new UnsupportedOperationException();
    }
}
