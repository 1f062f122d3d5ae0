package unnamed

class vv0(@JvmField val e: g1) {
    @JvmField val c = Any()
    @JvmField var b = false
    @JvmField var a = 0
    @JvmField var f: Any? = null
}
