/*
 * Records an elapsed time in milliseconds.
 */
package unnamed;

public final class ExecutionState {
    public final long elapsedMillis;

    public ExecutionState(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }
}
