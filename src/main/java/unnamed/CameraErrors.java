/*
 * Formats an integer camera error code as text; 3 gives "CameraError(3)".
 */
package unnamed;

public final class CameraErrors {
    public static String describe(int code) {
        return "CameraError(" + code + ")";
    }
}
