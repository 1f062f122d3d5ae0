/*
 * Base for API calls tagged with an integer type fixed at construction. Subclasses report
 * failures, record results into a ClientState and run against a ClientRequest; DeadObjectException
 * signals that the remote process has died.
 */
package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCall {
    public final int type;

    protected ApiCall(int type) {
        this.type = type;
    }

    public abstract void setFailure(Status status);

    public abstract void fail(Exception e);

    public abstract void registerResult(ClientState state, boolean value);

    public abstract void runRequest(ClientRequest request) throws DeadObjectException;
}
