/*
 * Cost in milliseconds; TIMEOUT is a shared instance with zero cost.
 */
package unnamed;

public final class PolicyResult {
    static final PolicyResult TIMEOUT = new PolicyResult(0);
    public final long costMillis;

    public PolicyResult(long costMillis) {
        this.costMillis = costMillis;
    }
}
