/*
 * Adds a named value to the encoder context and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface EncoderContext { void add(String name, Object value) throws IOException; }
