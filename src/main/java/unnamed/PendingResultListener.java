/*
 * When the watched result completes with any status, removes it from the client state's pending
 * results, so the state stops tracking it.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultListener implements BasePendingResult.StatusListener {
    private final ClientState state;
    private final BasePendingResult result;

    public PendingResultListener(ClientState state, BasePendingResult result) {
        this.state = state;
        this.result = result;
    }

    @Override
    public void onComplete(Status status) {
        state.pendingResults.remove(result);
    }
}
