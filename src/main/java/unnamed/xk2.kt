package unnamed

import kotlinx.coroutines.Job

object xk2 {
    fun b(work: Job) = work.cancel()
}
