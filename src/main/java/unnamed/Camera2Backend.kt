/*
 * Bundles a backend coroutine scope with its backend work job.
 */
package unnamed

class Camera2Backend(@JvmField val scope: BackendScope, @JvmField val work: BackendWork)
