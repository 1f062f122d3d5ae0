/*
 * Copies a completion cause onto a FutureCompleter: a null cause sets a null value, a
 * CancellationException cancels the future, and any other throwable fails it.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("rawtypes")
public final class LambdaAdapter implements Function1 {
    private final FutureCompleter completer;

    public LambdaAdapter(int kind, Object target) {
        this.completer = (FutureCompleter) target;
    }

    @Override
    public Object invoke(Object cause) {
        if (cause == null) {
            completer.set(null);
        } else if (cause instanceof CancellationException) {
            completer.setCancelled();
        } else {
            completer.setException((Throwable) cause);
        }
        return null;
    }
}
