/*
 * Pairs a Flow with a mutable field, latest, that starts as null.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

class LatestValue(@JvmField val flow: Flow<Any?>) {
    @JvmField var latest: Any? = null
}
