package unnamed

class j1(@JvmField val a: CameraHandle, @JvmField val d: StateStartAction)
