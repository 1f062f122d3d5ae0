package unnamed;

import java.net.URL;

/**
 * Immutable request holding the target URL, the log batch body and the API key sent with it.
 */
public final class TransportRequest {
    public final URL url;
    public final LogBatch body;
    public final String apiKey;

    public TransportRequest(URL url, LogBatch body, String apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }
}
