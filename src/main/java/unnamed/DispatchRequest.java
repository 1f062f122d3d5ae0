/*
 * Wraps a runnable that is to be dispatched.
 */
package unnamed;

public final class DispatchRequest {
    public final Runnable work;

    public DispatchRequest(Runnable work) {
        this.work = work;
    }
}
