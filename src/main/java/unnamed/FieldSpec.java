/*
 * Immutable field descriptor holding an integer tag and an encoding strategy.
 */
package unnamed;

public final class FieldSpec {
    public final int tag;
    public final EncodingStrategy strategy;

    public FieldSpec(int tag, EncodingStrategy strategy) {
        this.tag = tag;
        this.strategy = strategy;
    }
}
