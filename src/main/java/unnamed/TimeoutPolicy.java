package unnamed;

/**
 * Wraps another evaluator and returns [PolicyResult.TIMEOUT] once the elapsed time reaches the
 * timeout minus the delegate result's cost. A timeout of zero disables the check.
 */
public final class TimeoutPolicy implements TimeoutEvaluator {
    public final TimeoutEvaluator delegate;
    public final long timeoutMillis;

    public TimeoutPolicy(long timeoutMillis, TimeoutEvaluator delegate) {
        Preconditions.checkArgument("Timeout must be non-negative.", timeoutMillis >= 0);
        this.timeoutMillis = timeoutMillis;
        this.delegate = delegate;
    }

    @Override
    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    @Override
    public PolicyResult evaluate(ExecutionState executionState) {
        PolicyResult result = this.delegate.evaluate(executionState);
        if (this.timeoutMillis > 0 && executionState.elapsedMillis >= this.timeoutMillis - result.costMillis) {
            result = PolicyResult.TIMEOUT;
        }
        return result;
    }
}
