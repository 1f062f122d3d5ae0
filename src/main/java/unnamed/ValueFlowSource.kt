/*
 * Single-method factory returning a flow of nullable values, usable as a lambda.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

fun interface ValueFlowSource { fun values(): Flow<Any?> }
