package unnamed

class yg0(@JvmField val a: wc0?, @JvmField val b: wc0?)
