/*
 * Wraps a coroutine Job so Java code can reach it as a field.
 */
package unnamed

import kotlinx.coroutines.Job

class BackendWork(@JvmField val job: Job)
