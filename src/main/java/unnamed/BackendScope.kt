/*
 * Wraps a coroutine scope so Java code can reach it as a field.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class BackendScope(@JvmField val scope: CoroutineScope)
