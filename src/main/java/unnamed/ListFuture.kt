package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

// The inputs' results in order once all are done; a failed or cancelled input gives null.
class ListFuture(val futures: ArrayList<PendingFuture>, val allMustSucceed: Boolean, val executor: Executor) :
    PendingFuture by FutureAdapters.create({ c ->
        val results = arrayOfNulls<Any?>(futures.size)
        val left = AtomicInteger(futures.size)
        if (futures.isEmpty()) c.set(results.asList())
        futures.forEachIndexed { n, f ->
            f.addListener({
                results[n] = try { f.get() } catch (e: Exception) { null }
                if (left.decrementAndGet() == 0) c.set(results.asList())
            }, executor)
        }
        "ListFuture"
    })
