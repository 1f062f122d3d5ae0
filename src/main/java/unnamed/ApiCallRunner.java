package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;

public final class ApiCallRunner
  extends ApiCall
{
  public final PendingResultHolder holder;
  
  public ApiCallRunner(PendingResultHolder paramPendingResultHolder)
  {
    super(1);
    this.holder = paramPendingResultHolder;
  }
  
  @Override
  public final void setFailure(Status paramStatus) {
    try {
      holder.reportFailure(paramStatus);
      return;
    }
    catch (IllegalStateException localIllegalStateException) {
      Log.w("ApiCallRunner", "Exception reporting failure", localIllegalStateException);
    }
  }
  
  @Override
  public final void fail(Exception paramException)
  {
    String str1 = paramException.getClass().getSimpleName();
    String str2 = paramException.getLocalizedMessage();
    int i = String.valueOf(str1).length();
    StringBuilder localStringBuilder = new StringBuilder(i + 2 + String.valueOf(str2).length());
    localStringBuilder.append(str1).append(": ").append(str2);
    // The message reads "SimpleName: message" with code 10. A null message appears as "null", and
    // String.valueOf sizes the builder for it.
    Status status = new Status(10, localStringBuilder.toString(), null, null);
    try
    {
      holder.reportFailure(status);
      return;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      Log.w("ApiCallRunner", "Exception reporting failure", localIllegalStateException);
    }
  }
  
  @Override
  public final void registerResult(ClientState paramClientState, boolean paramBoolean) {
    ((Map)paramClientState.pendingResults).put(holder, Boolean.valueOf(paramBoolean));
    BasePendingResult pendingResult = holder;
    pendingResult.a(new PendingResultListener(paramClientState, pendingResult));
  }
  
  @Override
  public final void runRequest(ClientRequest paramClientRequest)
    throws DeadObjectException
  {
    try
    {
      PendingResultHolder localPendingResultHolder = holder;
      com.google.android.gms.common.internal.a client = paramClientRequest.client;
      try
      {
        localPendingResultHolder.execute(client);
        return;
      }
      catch (DeadObjectException localDeadObjectException)
      {
        localPendingResultHolder.reportFailure(new Status(8, localDeadObjectException.getLocalizedMessage(), null, null));
        throw localDeadObjectException;
      }
      catch (RemoteException localRemoteException)
      {
        localPendingResultHolder.reportFailure(new Status(8, localRemoteException.getLocalizedMessage(), null, null));
        return;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      fail(localRuntimeException);
    }
  }
}
