/*
 * A singleton config module whose class initialization registers five EncodedMessage field specs,
 * numbered 1 to 5, each with the default strategy, in EncoderRegistry.
 */
package unnamed;

public final class MetricEncoderConfig implements ConfigModule {
    /**
     * This is created before the five registrations, because static initializers run in textual
     * order, so its construction sees none of them yet.
     */
    public static final MetricEncoderConfig INSTANCE = new MetricEncoderConfig();
    static {
        // Register field metadata for wire encoding.
        EncoderRegistry.register(EncoderRegistry.fieldOf(EncodedMessage.class, new FieldSpec(1, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.fieldOf(EncodedMessage.class, new FieldSpec(2, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.fieldOf(EncodedMessage.class, new FieldSpec(3, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.fieldOf(EncodedMessage.class, new FieldSpec(4, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.fieldOf(EncodedMessage.class, new FieldSpec(5, EncodingStrategy.DEFAULT)));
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
