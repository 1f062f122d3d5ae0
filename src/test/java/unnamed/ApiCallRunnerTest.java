package unnamed;

import static org.junit.Assert.*;

import android.os.*;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.a;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApiCallRunnerTest {
  final List<Object> seen = new ArrayList<>();
  final ClientRequest request = new ClientRequest(new a());
  Exception toThrow;
  final PendingResultHolder holder = new PendingResultHolder() {
    @Override public void execute(a client) throws RemoteException {
      seen.add(client);
      if (toThrow instanceof RemoteException) throw (RemoteException) toThrow;
      if (toThrow != null) throw (RuntimeException) toThrow;
    }
  };
  final ApiCallRunner runner = new ApiCallRunner(holder);
  { holder.a(s -> seen.add(s.getStatusCode() + " " + s.getStatusMessage())); }

  void run(Exception e, String status) throws Exception {
    toThrow = e;
    runner.runRequest(request);
    assertEquals(List.of(request.client, status), seen);
  }

  @Test public void runRequest() throws Exception {
    runner.runRequest(request);
    assertEquals(List.of(request.client), seen);
  }

  @Test public void deadObjectIsRethrown() {
    assertThrows(DeadObjectException.class, () -> run(new DeadObjectException("gone"), null));
    assertEquals(List.of(request.client, "8 gone"), seen);
  }

  @Test public void remoteFailure() throws Exception { run(new RemoteException("x"), "8 x"); }

  @Test public void runtimeFailure() throws Exception { run(new IllegalArgumentException("bad"), "10 IllegalArgumentException: bad"); }

  @Test public void setFailure() {
    runner.setFailure(new Status(7, "s", null, null));
    assertEquals(List.of("7 s"), seen);
  }

  @Test public void secondReportIsLogged() {
    runner.fail(new NullPointerException());
    runner.setFailure(new Status(7, "s", null, null));
    assertEquals(List.of("10 NullPointerException: null"), seen);
    assertEquals(1, ShadowLog.getLogsForTag("ApiCallRunner").size());
  }

  @Test public void registerResult() {
    ClientState state = new ClientState();
    runner.registerResult(state, true);
    assertEquals(Map.of(holder, true), state.pendingResults);
    runner.setFailure(new Status(7, "s", null, null));
    assertTrue(state.pendingResults.isEmpty());
  }
}
