/*
 * A message type whose static block creates the single default instance and registers it with
 * MessageBase for this class. dynamicMethod dispatches on operation minus one: case 0 returns byte
 * 1, case 2 a RawMessageInfo over the default, case 3 a new instance, case 4 a MessageSupplier and
 * case 5 the shared default.
 */
package unnamed;

public final class ProtoMessage extends MessageBase implements MessageOrBuilder {
    private static final ProtoMessage DEFAULT_INSTANCE;
    // Field names are resolved reflectively through the message info and must not change.
    private int zzd;
    private int zze;

    static {
        ProtoMessage generatedMessage = new ProtoMessage();
        DEFAULT_INSTANCE = generatedMessage;
        MessageBase.registerDefaultInstance(ProtoMessage.class, generatedMessage);
    }

    @Override
    public Object dynamicMethod(int operation, MessageBase instance) {
        // Subtracting one maps operation 1 to case 0; operation 2 and any unlisted value return
        // null.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[]{"", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageSupplier(29, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
