/*
 * Immutable pairing of a data encoder with the read timeout, in milliseconds, for transport calls.
 */
package unnamed;

public final class TransportBackend {
    public final EncoderHolder dataEncoder;
    public final int readTimeoutMillis;

    public TransportBackend(EncoderHolder dataEncoder, int readTimeoutMillis) {
        this.dataEncoder = dataEncoder;
        this.readTimeoutMillis = readTimeoutMillis;
    }
}
