/*
 * Release action plus lock, use count, release flag and resource slot.
 */
package unnamed

class PendingRelease(@JvmField val action: ReleaseAction) {
    @JvmField val lock = Any()
    @JvmField var released = false
    @JvmField var useCount = 0
    @JvmField var resource: Any? = null
}
