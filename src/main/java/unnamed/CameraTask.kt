/*
 * Holds a suspending block that runs with a coroutine scope as its receiver.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CameraTask(@JvmField val block: suspend CoroutineScope.() -> Unit)
