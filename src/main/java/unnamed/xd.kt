package unnamed

import kotlinx.coroutines.flow.Flow

class xd(@JvmField val j0: Flow<Any?>) {
    @JvmField var latest: Any? = null
}
