/*
 * Forwards an analyzed frame by wrapping it in a pending future and adding a listener that runs a
 * callback on the main-thread executor. resolve only peeks the source, and reset does nothing.
 */
package unnamed;

public final class ResultForwarder extends ForwarderBase {
    @Override
    public AnalyzedFrame resolve(ResolveSource source) {
        return source.peek();
    }

    @Override
    public void reset() {
    }

    @Override
    public void forward(AnalyzedFrame frame) {
        PendingFuture target = wrap(frame);
        JobHolder callback = new JobHolder(11, frame);
        target.addListener(new CallbackRunner(target, 0, callback), MainExecutors.mainThread());
    }
}
