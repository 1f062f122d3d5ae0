package unnamed

import kotlinx.coroutines.CoroutineScope

class e4(@JvmField val block: suspend CoroutineScope.() -> Unit)
