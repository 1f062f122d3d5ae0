/*
 * Encodes a value against a context and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ConfigModule { void encode(Object value, Object context) throws IOException; }
