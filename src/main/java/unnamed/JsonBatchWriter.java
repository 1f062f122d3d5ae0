/*
 * Streams values as JSON through an Android JsonWriter, picking the form by type. Nulls, strings,
 * booleans and numbers go out as JSON scalars, collections as arrays written element by element,
 * and classes with a registered object encoder as objects whose fields that encoder writes back
 * through add(name, value). Anything else goes to the fallback encoder.
 */
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

public final class JsonBatchWriter implements EncoderContext {
    public final JsonWriter jsonWriter;
    private final Map<Class<?>, ConfigModule> objectEncoders;
    private final ConfigModule fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonBatchWriter(Writer writer, Map<Class<?>, ConfigModule> objectEncoders, Map<Class<?>, ConfigModule> valueEncoders, ConfigModule fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public void add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof String) {
            jsonWriter.value((String) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object each : (Collection<?>) value) {
                add(each);
            }
            jsonWriter.endArray();
        } else if (objectEncoders.containsKey(value.getClass())) {
            jsonWriter.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            jsonWriter.endObject();
        } else {
            fallbackEncoder.encode(value, this);
        }
    }

    @Override
    public void add(String name, Object value) throws IOException {
        // With ignoreNullValues set, a null field is dropped along with its name; otherwise it is
        // written as name: null.
        if (value == null && ignoreNullValues) {
            return;
        }
        jsonWriter.name(name);
        add(value);
    }

    public void finish() {
    }
}
