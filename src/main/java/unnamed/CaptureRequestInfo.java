/*
 * Holds the capture template type for a request.
 */
package unnamed;

public final class CaptureRequestInfo {
    public final int templateType;

    public CaptureRequestInfo(int templateType) {
        this.templateType = templateType;
    }
}
