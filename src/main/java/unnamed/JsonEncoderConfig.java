/*
 * Holds the encoder tables and null policy for JSON writing; the fallback encoder throws
 * EncodingFailure naming the value's class, so any type without a registered encoder stops
 * encoding.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class JsonEncoderConfig {
    public final Map<Class<?>, ConfigModule> objectEncoders = new HashMap<>();
    public final Map<Class<?>, ConfigModule> valueEncoders = new HashMap<>();
    public final ConfigModule fallbackEncoder = (value, context) -> {
        throw new EncodingFailure("Couldn't find encoder for type " + value.getClass().getName());
    };
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
    }
}
