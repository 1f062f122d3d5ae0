/*
 * Robolectric tests that drive the activity's Flutter method and event channels and check the
 * platform side effects. The test class itself serves as the channel result and the event sink,
 * recording every success, error and not-implemented reply in one list. Tests cover channel
 * registration, reminder notifications, media key dispatch, settings screens, battery optimisation
 * status and device info.
 */
package no.enduroxp.enduroxp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.media.AudioManager;
import android.os.PowerManager;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import unnamed.ChannelResult;
import unnamed.EventStreamSink;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest implements ChannelResult, EventStreamSink {
    private static final String NI = "notImplemented", APP = "app";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    public void success(Object v) { got.add(v); }
    /**
     * An error is recorded as its code and message joined by a space, so a test can compare one
     * string.
     */
    public void error(String code, String msg, Object d) { got.add(code + " " + msg); }
    public void notImplemented() { got.add(NI); }

    /**
     * Clears earlier replies, invokes the method, and requires exactly one reply to have arrived
     * before the call returns.
     */
    private Object call(String ch, String method, Object args) {
        got.clear();
        activity.getFlutterEngine().invokeMethod(ch, method, args, this);
        assertEquals(1, got.size());
        return got.get(0);
    }

    private NotificationManager notifications() {
        return activity.getSystemService(NotificationManager.class);
    }

    private Notification reminder() {
        // The reminder is read back as notification id 2; a null result means none is posted.
        return shadowOf(notifications()).getNotification(2);
    }

    private String reminderFields() {
        var n = reminder();
        var c = notifications().getNotificationChannel(n.getChannelId());
        // Joins the fields with "|" so one assertion checks them in a fixed order: channel name,
        // importance, icon resource, title, text, big text, category and flags.
        return c.getName() + "|" + c.getImportance() + "|" + n.getSmallIcon().getResId() + "|" + shadowOf(n).getContentTitle() + "|"
                + shadowOf(n).getContentText() + "|" + shadowOf(n).getBigText() + "|" + n.category + "|" + n.flags;
    }

    /**
     * The first call must start an activity matching the given intent URI and return true. Once
     * checkActivities(true) makes unresolvable intents fail, the same call must return false.
     */
    private void assertOpensElseFalse(String method, String started) {
        assertEquals(true, call(APP, method, null));
        assertEquals(started, shadowOf(activity).getNextStartedActivity().toUri(0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(false, call(APP, method, null));
    }

    @Test
    public void startRegistersChannelsAndSkipsHeartRate() {
        // The heart-rate stream has no handler and the motion stream finds no accelerometer, so
        // both errors land in got, in that order.
        activity.getFlutterEngine().listen("heart_rate/events", "AA:BB:CC:DD:EE:FF", this);
        activity.getFlutterEngine().listen("motion", null, this);
        assertEquals("[no_handler No stream handler on heart_rate/events, no_sensor No accelerometer]", got.toString());
        // The heart-rate method channel exists but does not implement scan; a channel that was
        // never registered also answers not implemented.
        assertEquals(NI, call("heart_rate", "scan", null));
        // A successful sampling-period change answers null.
        assertNull(call("sensors", "setAccelerationSamplingPeriod", 20000));
        assertEquals(NI, call("nochannel", "foo", null));
    }

    @Test
    public void showReminderPostsAndCancelReminderRemoves() {
        // Posting twice leaves one notification, because both posts reuse the same id.
        for (int i = 0; i < 2; i++)
            assertNull(call(APP, "showReminder", Map.of("title", "T", "body", "B", "channelName", "Reminders")));
        assertEquals(1, shadowOf(notifications()).size());
        // The body text also fills the big text, and the channel is named from the channelName
        // argument.
        assertEquals("Reminders|4|2131230843|T|B|B|reminder|16", reminderFields());
        var pi = shadowOf(reminder().contentIntent);
        // The tap action must be an activity PendingIntent whose saved intent targets MainActivity
        // with the asserted flags.
        assertEquals("true 201326592 Intent { flg=0x20000000 cmp=no.enduroxp.enduroxp/.MainActivity }",
                pi.isActivityIntent() + " " + pi.getFlags() + " " + pi.getSavedIntent());
        assertNull(call(APP, "cancelReminder", null));
        assertNull(reminder());
    }

    @Test
    public void showReminderWithoutArgumentsUsesEmptyTexts() {
        // Null arguments give an empty channel name, title, text and big text, while importance,
        // icon, category and flags stay the same.
        assertNull(call(APP, "showReminder", null));
        assertEquals("|4|2131230843||||reminder|16", reminderFields());
    }

    @Test
    public void mediaKeyMapsKeysToKeyCodes() {
        // Map and JSONObject arguments are both accepted. An unknown key and null arguments fall
        // back to one shared key code.
        for (Object a : new Object[] {Map.of("key", "next"), new JSONObject(Map.of("key", "previous")), Map.of("key", "bogus"), null})
            assertNull(call(APP, "mediaKey", a));
        // Each call dispatches two events with the same key code, action 0 then action 1, giving
        // eight events for four calls.
        assertEquals("[0/87, 1/87, 0/88, 1/88, 0/85, 1/85, 0/85, 1/85]", shadowOf(activity.getSystemService(AudioManager.class))
                .getDispatchedMediaKeyEvents().stream().map(k -> k.getAction() + "/" + k.getKeyCode()).toList().toString());
    }

    @Test
    public void batterySaverSettingsOpensFirstScreenElseFalse() {
        // Battery saver settings open through the plain settings action, with no data URI.
        assertOpensElseFalse("openBatterySaverSettings", "#Intent;action=android.settings.BATTERY_SAVER_SETTINGS;end");
    }

    @Test
    public void batteryOptimizationSettingsOffersPerAppRequest() {
        // Asks for a per-app exemption, so the intent carries the app's package URI as data.
        assertOpensElseFalse("openBatteryOptimizationSettings",
                "package:no.enduroxp.enduroxp#Intent;action=android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;end");
    }

    @Test
    public void isIgnoringBatteryOptimizationsReportsPowerManager() {
        // Robolectric's power manager starts without the exemption; setting it on the shadow makes
        // the answer true.
        assertEquals(false, call(APP, "isIgnoringBatteryOptimizations", null));
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(true, call(APP, "isIgnoringBatteryOptimizations", null));
    }

    @Test
    public void deviceInfoSendsOrderedMap() {
        // Arguments are ignored. The reply keeps insertion order (manufacturer, model, sdkInt),
        // and sdkInt must be an Integer, since a Long would not equal 35.
        var info = (Map<?, ?>) call(APP, "deviceInfo", Map.of("ignored", "x"));
        assertEquals("{manufacturer=robolectric, model=robolectric, sdkInt=35}", info.toString());
        assertEquals(35, info.get("sdkInt"));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals(NI, call(APP, "nope", null));
    }

    @Test
    public void argumentErrorsPropagate() {
        // Wrong argument types are not turned into error replies; the ClassCastException escapes
        // the channel call instead.
        assertThrows(ClassCastException.class, () -> call(APP, "showReminder", "x"));
        assertThrows(ClassCastException.class, () -> call(APP, "mediaKey", Map.of("key", 5)));
    }
}
