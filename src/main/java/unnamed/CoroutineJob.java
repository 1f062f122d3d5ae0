package unnamed;

import java.util.concurrent.CancellationException;

public interface CoroutineJob extends ContextElement {
    boolean isActive();

    boolean start();

    void cancel(CancellationException cause);

    Object join(Continuation continuation);

    SelectClause onJoinSelect(FocusTimeoutSource owner);

    DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, CompletionHandler handler);

    CancellationException getCancellationException();

    ChildSequence getChildren();

    DisposableHandle attachChild(ChildHandle child);

    boolean isCancelled();
}
