/*
 * Parallelism cap equal to the processor count, but never below 64.
 */
package unnamed;

public final class IoLimits {
    public static final int PARALLELISM_LIMIT = Math.max(64, Runtime.getRuntime().availableProcessors());
}
