/*
 * Holds a coroutine Mutex as a plain field for Java callers.
 */
package unnamed

class LockHolder(@JvmField val lock: kotlinx.coroutines.sync.Mutex)
