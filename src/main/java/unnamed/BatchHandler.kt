/*
 * Single-method interface for a suspending handler that receives a mutable batch list.
 */
package unnamed

fun interface BatchHandler { suspend fun handle(batch: MutableList<Any?>) }
