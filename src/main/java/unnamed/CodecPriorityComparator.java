/*
 * A comparator that ranks codec candidates by their implementation class, so an ascending sort
 * puts higher-priority candidates earlier.
 */
package unnamed;

import android.media.MediaCodec;

import java.util.Comparator;

public final class CodecPriorityComparator implements Comparator<CodecCandidate> {
    public final CodecOwner owner;

    public CodecPriorityComparator(CodecOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int compare(CodecCandidate a, CodecCandidate b) {
        owner.getClass();
        // The ranks are 0 to 2, so the subtraction cannot overflow. For example, a MediaCodec
        // candidate against a preferred one gives 2 - 0 = 2, so the MediaCodec candidate sorts
        // after it.
        return getPriority(a) - getPriority(b);
    }

    // MediaCodec sorts last, the two preferred implementations first.
    private static int getPriority(CodecCandidate candidate) {
        Class type = candidate.info.implementationClass;
        if (type == MediaCodec.class) {
            return 2;
        }
        return type != PreferredCodec.class && type != AlternatePreferredCodec.class ? 1 : 0;
    }
}
