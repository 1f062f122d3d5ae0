/*
 * Holds a source that produces a flow of values on request.
 */
package unnamed

class ValueFlowHolder(@JvmField val source: ValueFlowSource)
