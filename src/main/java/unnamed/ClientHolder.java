/*
 * Holds one shared HttpClient, built from a new ClientSettings, in INSTANCE.
 */
package unnamed;

public final class ClientHolder {
    public static final ClientHolder INSTANCE = new ClientHolder();
    public final HttpClient client;

    public ClientHolder() {
        this.client = new HttpClient(new ClientSettings());
    }
}
