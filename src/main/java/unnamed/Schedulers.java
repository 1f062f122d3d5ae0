/*
 * One shared default instance exposing a task scheduler that sends work to the IO dispatcher.
 */
package unnamed;

public final class Schedulers {
    public static final Schedulers DEFAULT = new Schedulers();
    public final TaskScheduler scheduler = new TaskScheduler();
}
