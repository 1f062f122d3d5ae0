/*
 * Helpers that build encoder field maps from classes to field specs.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderRegistry {
    public static Map<Class<?>, FieldSpec> fieldOf(Class<?> key, FieldSpec spec) {
        // Returns an immutable map with one entry.
        return Collections.singletonMap(key, spec);
    }

    public static Map<Class<?>, FieldSpec> register(Map<Class<?>, FieldSpec> properties) {
        // Copies before wrapping, so later changes to the passed map do not show through; writes
        // throw UnsupportedOperationException.
        return Collections.unmodifiableMap(new HashMap<>(properties));
    }
}
