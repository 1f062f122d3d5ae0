/*
 * Holds the client object handed to ApiCall.runRequest.
 */
package unnamed;

public final class ClientRequest {
    public final com.google.android.gms.common.internal.a client;

    public ClientRequest(com.google.android.gms.common.internal.a client) {
        this.client = client;
    }
}
