/*
 * Pending result that records a single failure status and tells listeners about it. Listeners
 * added before the report are queued and called once; listeners added afterwards are called at
 * once with the stored status. A second report throws, and both methods share the instance lock.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.List;

public abstract class PendingResultHolder extends BasePendingResult {
    private final List<StatusListener> listeners = new ArrayList<>();
    private Status status;

    public synchronized void reportFailure(Status s) {
        if (status != null) {
            throw new IllegalStateException("Result already reported");
        }
        status = s;
        for (StatusListener l : listeners) {
            l.onComplete(s);
        }
        listeners.clear();
    }

    @Override
    public synchronized void a(StatusListener l) {
        if (status != null) {
            l.onComplete(status);
        } else {
            listeners.add(l);
        }
    }

    public abstract void execute(com.google.android.gms.common.internal.a client) throws RemoteException;
}
