/*
 * A coroutine dispatcher that submits every block to the shared default scheduler, passing true,
 * and reports itself as Dispatchers.IO.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Schedulers.DEFAULT.scheduler.submit(block, true);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        DispatcherChecks.checkParallelism(parallelism);
        // A request at or above IoLimits.PARALLELISM_LIMIT returns this dispatcher itself; smaller
        // ones use the base class's limited view.
        if (parallelism >= IoLimits.PARALLELISM_LIMIT) return this;
        return super.limitedParallelism(parallelism);
    }
}
