/*
 * Interface for opening a camera by id with options and a factory, taking an explicit continuation
 * for the result.
 */
package unnamed

import kotlin.coroutines.Continuation

interface CameraOpener {
    fun open(cameraId: String, options: OpenOptions, factory: IndexedFactory, completion: Continuation<Any?>): Any?
}
