package unnamed

/**
 * Outcome of an open: a camera handle or an error, both nullable.
 */
class OpenResult(@JvmField val camera: CameraHandle?, @JvmField val error: Any?)
