/*
 * Holds two nullable suspend actions, exposed to Java as plain fields.
 */
package unnamed

class ActionPair(@JvmField val first: SuspendAction?, @JvmField val second: SuspendAction?)
