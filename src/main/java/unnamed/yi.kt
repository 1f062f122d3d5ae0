package unnamed

class yi(@JvmField val i: Any?) : CameraState()
