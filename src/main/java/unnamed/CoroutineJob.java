/*
 * The contract for a job that lives in a coroutine context. A job can be started, cancelled and
 * joined, and asked whether it is active or cancelled. It can also take completion handlers that
 * return disposable handles, and attach or list child handles. join takes a continuation, so it is
 * a suspending call.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.selects.SelectClause;

public interface CoroutineJob extends CoroutineContext.Element {
    boolean isActive();

    boolean start();

    void cancel(CancellationException cause);

    Object join(Continuation continuation);

    SelectClause onJoinSelect(FocusTimeoutSource owner);

    DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler);

    CancellationException getCancellationException();

    Sequence getChildren();

    DisposableHandle attachChild(ChildHandle child);

    boolean isCancelled();
}
