// Stand-in for CameraX's CaptureIntentPreviewQuirk; a() keeps the shrunk name of its "enabled" check.
package androidx.camera.camera2.compat.quirk;

public interface CaptureIntentPreviewQuirk {
    boolean a();
}
