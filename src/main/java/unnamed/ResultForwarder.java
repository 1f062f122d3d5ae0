package unnamed;

public final class ResultForwarder extends ForwarderBase {
    @Override
    public Result resolve(ResolveSource source) {
        return source.peek();
    }

    @Override
    public void reset() {
    }

    @Override
    public void forward(Result result) {
        Deferred target = wrap(result);
        JobHolder task = new JobHolder(11, result);
        TaskExecutor executor = Threads.mainExecutor();
        target.addListener(new CompletionTask(target, 0, task), executor);
    }
}
