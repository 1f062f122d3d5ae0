/*
 * Lets the owner stop a camera status monitor.
 */
package unnamed;

public interface CameraStatusMonitor {
    void stop();
}
