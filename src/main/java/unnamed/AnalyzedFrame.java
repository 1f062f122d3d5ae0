/*
 * Pairs a frame source with its frame info; closing the pair closes only the source.
 */
package unnamed;

public final class AnalyzedFrame {
    public final FrameSource delegate;
    public final FrameInfo imageInfo;

    public AnalyzedFrame(FrameSource delegate, FrameInfo imageInfo) {
        this.delegate = delegate;
        this.imageInfo = imageInfo;
    }

    public void close() {
        delegate.close();
    }
}
