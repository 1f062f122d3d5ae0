/*
 * Supplies one shared executor that runs each task immediately on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallerExecutors {
    private static final Executor DIRECT = Runnable::run;

    public static Executor direct() {
        return DIRECT;
    }
}
