/*
 * Supplies a timeout in milliseconds and turns an execution state into a policy result.
 */
package unnamed;

public interface TimeoutEvaluator {
    long getTimeoutMillis();

    PolicyResult evaluate(ExecutionState state);
}
