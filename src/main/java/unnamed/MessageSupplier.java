/*
 * Pairs an integer kind with a default message instance.
 */
package unnamed;

public final class MessageSupplier {
    public final int kind;
    public final MessageBase defaultInstance;

    public MessageSupplier(int kind, MessageBase defaultInstance) {
        this.kind = kind;
        this.defaultInstance = defaultInstance;
    }
}
