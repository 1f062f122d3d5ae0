/*
 * Future callback that ignores success and, on failure, closes the target, which must be an
 * AnalyzedFrame.
 */
package unnamed;

public final class JobHolder implements FutureCallback {
    private final Object target;

    public JobHolder(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Throwable t) {
        ((AnalyzedFrame) target).close();
    }
}
