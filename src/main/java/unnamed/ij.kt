package unnamed

class ij : CameraState()
