package unnamed

import kotlinx.coroutines.sync.Mutex

object LockRelease {
    @JvmStatic
    fun release(mutex: Mutex) = mutex.unlock()
}
