/*
 * Declares an empty interface that camera control types extend.
 */
package unnamed;

public interface CameraControlHandle {}
