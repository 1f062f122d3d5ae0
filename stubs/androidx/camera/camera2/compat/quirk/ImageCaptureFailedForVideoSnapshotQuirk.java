// Stand-in for CameraX's ImageCaptureFailedForVideoSnapshotQuirk (a type only).
package androidx.camera.camera2.compat.quirk;

public class ImageCaptureFailedForVideoSnapshotQuirk {}
