/*
 * Immutable bundle of an executor, backend directory, job planner and two event storages.
 */
package unnamed

import java.util.concurrent.Executor

data class SchedulerImpl(val executor: Executor, val backends: BackendDirectory, val planner: JobPlanner, val storage: EventStorage, val guard: EventStorage)
