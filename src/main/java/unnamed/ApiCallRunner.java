/*
 * Sends each outcome of an API call to the wrapped pending-result holder. setFailure and fail
 * report a failure Status to the holder; if the holder throws IllegalStateException, that
 * exception is logged and not rethrown. runRequest runs the holder against the request's client
 * and turns remote exceptions into failure Statuses. registerResult records the holder and the
 * given flag in the client state's pending-results map, then attaches a listener built from that
 * state and holder.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ApiCallRunner
  extends ApiCall
{
  public final PendingResultHolder holder;
  
  public ApiCallRunner(PendingResultHolder holder)
  {
    super(1);
    this.holder = holder;
  }
  
  @Override
  public final void setFailure(Status status) {
    try {
      holder.reportFailure(status);
      return;
    }
    catch (IllegalStateException e) {
      Log.w("ApiCallRunner", "Exception reporting failure", e);
    }
  }
  
  @Override
  public final void fail(Exception exception)
  {
    String exceptionName = exception.getClass().getSimpleName();
    String message = exception.getLocalizedMessage();
    // The capacity is the name length plus two for ": " plus the message length; a null message
    // counts and appends as "null". For example, an IllegalArgumentException with message "bad"
    // gives "IllegalArgumentException: bad".
    StringBuilder builder = new StringBuilder(String.valueOf(exceptionName).length() + 2 + String.valueOf(message).length());
    builder.append(exceptionName).append(": ").append(message);
    Status status = new Status(10, builder.toString(), null, null);
    try
    {
      holder.reportFailure(status);
      return;
    }
    catch (IllegalStateException e)
    {
      Log.w("ApiCallRunner", "Exception reporting failure", e);
    }
  }
  
  @Override
  public final void registerResult(ClientState state, boolean value) {
    state.pendingResults.put(holder, Boolean.valueOf(value));
    BasePendingResult pendingResult = holder;
    pendingResult.a(new PendingResultListener(state, pendingResult));
  }
  
  @Override
  public final void runRequest(ClientRequest request)
    throws DeadObjectException
  {
    try
    {
      com.google.android.gms.common.internal.a client = request.client;
      try
      {
        holder.execute(client);
        return;
      }
      catch (DeadObjectException e)
      {
        // DeadObjectException is a subclass of RemoteException, so it must be caught first; it is
        // the only failure rethrown to the caller after being reported.
        holder.reportFailure(new Status(8, e.getLocalizedMessage(), null, null));
        throw e;
      }
      catch (RemoteException e)
      {
        holder.reportFailure(new Status(8, e.getLocalizedMessage(), null, null));
        return;
      }
    }
    catch (RuntimeException e)
    {
      fail(e);
    }
  }
}
