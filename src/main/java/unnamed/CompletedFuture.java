/*
 * Shared future built once through FutureAdapters, with a body that sets a null result.
 */
package unnamed;

public final class CompletedFuture {
    public static final PendingFuture NULL_RESULT = FutureAdapters.create(c -> c.set(null));
}
