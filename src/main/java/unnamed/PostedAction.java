/*
 * Runnable that clears the scanner session's throttled flag when run.
 */
package unnamed;

public final class PostedAction implements Runnable {
    private final Object target;

    public PostedAction(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ((ScannerSession) target).throttled = false;
    }
}
