/*
 * Holds one coroutine Job, exposed as a plain field for Java callers.
 */
package unnamed

import kotlinx.coroutines.Job

class WaitTarget(@JvmField val job: Job)
