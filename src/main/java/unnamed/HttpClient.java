/*
 * Keeps the ClientSettings it was built with in a public field.
 */
package unnamed;

public final class HttpClient {
    public final ClientSettings settings;

    public HttpClient(ClientSettings settings) {
        this.settings = settings;
    }
}
