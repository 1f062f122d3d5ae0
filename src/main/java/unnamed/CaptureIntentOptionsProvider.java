/*
 * Supplies per-request capture options that override CONTROL_CAPTURE_INTENT for certain templates
 * on cameras with specific quirks. The constructor reads the quirk set once and caches two flags.
 * getOptions then maps a record template to the preview intent and a video-snapshot template to
 * the still-capture intent, each only when its flag is set. In every other case it returns an
 * empty map, including when the request info is null.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import java.util.Collections;
import java.util.Map;

public final class CaptureIntentOptionsProvider implements OptionsProvider {
    public final boolean hasCaptureIntentPreviewQuirk;
    public final boolean hasImageCaptureFailedQuirk;

    public CaptureIntentOptionsProvider(QuirkSet cameraQuirks) {
        boolean previewQuirk = false;
        // Only a preview quirk whose a() returns true sets the flag, and the loop stops at the
        // first such quirk.
        for (Object quirk : cameraQuirks.getQuirks(CaptureIntentPreviewQuirk.class)) {
            if (((CaptureIntentPreviewQuirk) quirk).a()) {
                previewQuirk = true;
                break;
            }
        }
        boolean imageQuirk = cameraQuirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
        hasCaptureIntentPreviewQuirk = previewQuirk;
        hasImageCaptureFailedQuirk = imageQuirk;
    }

    @Override
    public Map getOptions(CaptureRequestInfo templateInfo) {
        if (templateInfo != null && templateInfo.templateType == CameraDevice.TEMPLATE_RECORD && hasCaptureIntentPreviewQuirk) {
            return Collections.singletonMap(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
        } else if (templateInfo != null && templateInfo.templateType == CameraDevice.TEMPLATE_VIDEO_SNAPSHOT && hasImageCaptureFailedQuirk) {
            return Collections.singletonMap(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
        } else {
            return Collections.emptyMap();
        }
    }
}
