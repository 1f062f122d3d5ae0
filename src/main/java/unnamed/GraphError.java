package unnamed;

/**
 * Graph error event carrying a camera error code and whether a retry will be attempted.
 */
public final class GraphError extends GraphEventBase {
    public final boolean willAttemptRetry;
    public final int cameraError;

    public GraphError(int cameraError, boolean willAttemptRetry) {
        super("GRAPH_ERROR");
        this.cameraError = cameraError;
        this.willAttemptRetry = willAttemptRetry;
    }

    @Override
    public String toString() {
        return "" + name + "(cameraError=" + CameraErrors.describe(cameraError) + ", willAttemptRetry=" + willAttemptRetry + ")";
    }
}
