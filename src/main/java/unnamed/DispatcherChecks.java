/*
 * Rejects a parallelism level below 1; 0 throws IllegalArgumentException.
 */
package unnamed;

public final class DispatcherChecks {
    public static void checkParallelism(int n) {
        if (n < 1) throw new IllegalArgumentException("Expected positive parallelism level, but got " + n);
    }
}
