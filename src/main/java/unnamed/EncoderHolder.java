/*
 * Holds one JSON encoder configuration.
 */
package unnamed;

public final class EncoderHolder {
    public final JsonEncoderConfig config;

    public EncoderHolder(JsonEncoderConfig config) {
        this.config = config;
    }
}
