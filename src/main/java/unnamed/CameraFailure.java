/*
 * Declares an empty abstract base type for camera failures.
 */
package unnamed;

public abstract class CameraFailure {}
