/*
 * A singleton config module whose class initialization registers two EncodedMessage field specs,
 * numbered 1 and 2, with the default strategy in EncoderRegistry.
 */
package unnamed;

public final class SessionEncoderConfig implements ConfigModule {
    /**
     * This is created before the registrations below, because static initializers run in textual
     * order.
     */
    public static final SessionEncoderConfig INSTANCE = new SessionEncoderConfig();
    static {
        EncoderRegistry.register(EncoderRegistry.fieldOf(EncodedMessage.class, new FieldSpec(1, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.fieldOf(EncodedMessage.class, new FieldSpec(2, EncodingStrategy.DEFAULT)));
    }
    @Override
    public void encode(Object value, Object context) {
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
