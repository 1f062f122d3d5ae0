/*
 * Builds a PendingFuture by handing a fresh completer to the resolver; if the resolver throws a
 * RuntimeException, the returned future fails with it.
 */
package unnamed;

public final class FutureAdapters {
    public static PendingFuture create(CompleterResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            resolver.closeAsync(completer);
        } catch (RuntimeException e) {
            completer.setException(e);
        }
        return completer.view;
    }
}
