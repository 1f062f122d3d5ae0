package unnamed

import kotlinx.coroutines.Job

class hj(@JvmField val h: Job)
