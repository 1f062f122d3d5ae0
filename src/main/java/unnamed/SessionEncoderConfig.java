package unnamed;

public final class SessionEncoderConfig implements ConfigModule {
    public static final SessionEncoderConfig INSTANCE = new SessionEncoderConfig();
    static {
        EncoderRegistry.register(EncoderRegistry.sessionFieldOf(SessionEvent.class, new SessionField(1, SessionFieldOptions.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.sessionFieldOf(SessionEvent.class, new SessionField(2, SessionFieldOptions.DEFAULT)));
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
