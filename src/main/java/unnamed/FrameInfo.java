/*
 * Reports a frame's rotation in degrees.
 */
package unnamed;

public interface FrameInfo {
    int getRotationDegrees();
}
