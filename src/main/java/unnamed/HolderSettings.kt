/*
 * Holds a Flow of updates, exposed as a plain field to Java.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

class HolderSettings(@JvmField val updates: Flow<Any?>)
