package unnamed

class zi(@JvmField val a: Any?) : CameraState()
