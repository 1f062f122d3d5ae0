package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.*;
import android.os.Looper;
import java.util.*;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MultiRoleHandlerTransportTest implements ChannelResult, PositionCallback, KeyEventReplyHandler, Function1<Object, Object> {
  final List<Object> log = new ArrayList<>();
  final Location fix = new Location("gps");
  public void success(Object v) { log.add(v); }
  public void error(String code, String msg, Object details) { log.add(code + "|" + msg + "|" + details); }
  public void notImplemented() {}
  public void onPosition(Location l) { log.add(l); }
  public void onError(LocationErrorCode c) { log.add(c); }
  public void onHandled(boolean h) { log.add(h); }
  public Object invoke(Object v) { log.add(v); return null; }

  @Test public void count() {
    RequestDispatcher d = new RequestDispatcher(CallerExecutors.direct());
    new MultiRoleHandler(0, d).incrementRequestCount(new DispatchRequest(() -> log.add(d.activeCount)));
    assertEquals(List.of(1, 0), List.of(log.get(0), d.activeCount));
  }

  @Test public void resultFn() {
    for (int k : new int[] {4, 5, 6, 7, 13, 2}) new MultiRoleHandler(k, this).dispatchResult("v");
    assertEquals(Collections.nCopies(6, "v"), log);
  }

  @Test public void resultSettings() {
    LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    MultiRoleHandler h = new MultiRoleHandler(10, new LocationSettingsCallback(lm, "gps", this));
    assertThrows(ClassCastException.class, () -> h.dispatchResult("ok"));
    shadowOf(lm).simulateLocation(fix);
    h.dispatchResult(new LocationSettingsResult(null));
    shadowOf(lm).simulateLocation(fix);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(fix), log);
  }

  @Test public void resultPosition() {
    new MultiRoleHandler(11, this).dispatchResult(fix);
    assertThrows(ClassCastException.class, () -> new MultiRoleHandler(11, this).dispatchResult("v"));
    assertEquals(List.of(fix), log);
  }

  void keyReply(Object r) { new MultiRoleHandler(0, new MultiRoleHandler(0, this)).handleKeyEventResult(r); }

  @Test public void keyReply() throws Exception {
    keyReply(new JSONObject("{\"handled\":true}"));
    keyReply(new JSONObject("{\"handled\":\"TRUE\"}"));
    keyReply(null);
    keyReply(new JSONObject());
    assertThrows(ClassCastException.class, () -> keyReply("{}"));
    assertEquals(List.of(true, true, false, false), log);
  }

  void settingsCheck(Object... results) {
    for (Object result : results) {
      TaskImpl task = new TaskImpl();
      task.addCompleteListener(CallerExecutors.direct(), new MultiRoleHandler(9, new LocationRequestState(this)));
      if (result instanceof Exception) task.setException((Exception) result); else task.setResult(result);
    }
  }

  LocationSettingsResult states(LocationStates states) { return new LocationSettingsResult(new LocationSettingsResponse(states)); }

  @Test public void settingsCheck() {
    settingsCheck(states(new LocationStates(false, true)), states(new LocationStates(false, false)), states(null));
    assertEquals(List.of(true, false, false), log);
  }

  @Test public void settingsCheckDisabled() {
    settingsCheck(new Exception("x"), null);
    String e = "LOCATION_SERVICES_DISABLED|" + LocationErrorCode.locationServicesDisabled.description() + "|null";
    assertEquals(List.of(e, e), log);
  }

  @Test public void positionFailed() {
    new MultiRoleHandler(12, this).onFailure(new Exception("x"));
    assertEquals(List.of(LocationErrorCode.errorWhileAcquiringPosition), log);
  }

  @Test public void authFailed() {
    new MultiRoleHandler(3, new AuthTask(this)).onFailure(new Exception("denied"));
    new MultiRoleHandler(3, new AuthTask(this)).onFailure(new Exception());
    assertEquals(List.of("AUTHORIZE_FAILURE|denied|null", "AUTHORIZE_FAILURE|null|null"), log);
  }

  @Test public void applyVoid() {
    assertNull(new MultiRoleHandler(0, this).applyVoid("x"));
    assertEquals(List.of("x"), log);
    Function1<Object, Object> unit = v -> kotlin.Unit.INSTANCE;
    assertThrows(ClassCastException.class, () -> new MultiRoleHandler(0, unit).applyVoid("x"));
  }
}
