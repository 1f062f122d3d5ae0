/*
 * Pairs a lazy executor with a lazily created surface manager.
 */
package unnamed

class ExecutorOwner(@JvmField val executor: LazyExecutor, @JvmField val surfaceManager: Lazy<*>)
