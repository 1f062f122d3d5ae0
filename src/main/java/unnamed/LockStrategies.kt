/*
 * Default lock step: suspends until the given Mutex is acquired.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex

object LockStrategies {
    @JvmField
    val DEFAULT: suspend (Mutex) -> Unit = { it.lock() }
}
