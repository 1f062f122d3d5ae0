/*
 * Parses a JSON object and keeps its nextRequestWaitMillis number, stopping at the first match; an
 * object without that field raises IOException.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class LogResponseReader {
    public final long nextRequestMillis;

    private LogResponseReader(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static LogResponseReader read(Reader r) throws IOException {
        JsonReader reader = new JsonReader(r);
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.nextName().equals("nextRequestWaitMillis")) {
                return new LogResponseReader(reader.nextLong());
            }
            // Skips the whole value, nested content included, so the next name read is a top-level
            // key.
            reader.skipValue();
        }
        throw new IOException("Response is missing nextRequestWaitMillis");
    }
}
