package unnamed;

import java.util.concurrent.Executor;

public final class ResultForwarder extends ForwarderBase {
    @Override
    public AnalyzedFrame resolve(ResolveSource source) {
        return source.peek();
    }

    @Override
    public void reset() {
    }

    @Override
    public void forward(AnalyzedFrame result) {
        PendingFuture target = wrap(result);
        JobHolder task = new JobHolder(11, result);
        Executor executor = MainExecutors.mainThread();
        target.addListener(new CallbackRunner(target, 0, task), executor);
    }
}
