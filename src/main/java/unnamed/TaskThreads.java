/*
 * Shared main-thread executor, created once when the class loads.
 */
package unnamed;

public final class TaskThreads {
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();
}
