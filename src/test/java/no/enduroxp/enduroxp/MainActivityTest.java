package no.enduroxp.enduroxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;
import unnamed.ChannelResult;
import unnamed.EventStreamSink;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String NI = "notImplemented", APP = "app";
    private MainActivity activity;
    private FlutterEngine engine;
    private final List<Object> got = new ArrayList<>();
    private final ChannelResult result = new ChannelResult() {
        public void success(Object v) { got.add(v); }
        public void error(String code, String msg, Object d) { got.add(code); }
        public void notImplemented() { got.add(NI); }
    };

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
    }

    private Object call(String ch, String method, Object args) {
        got.clear();
        engine.invokeMethod(ch, method, args, result);
        assertEquals(1, got.size());
        return got.get(0);
    }

    private Object listen(String ch, Object args) {
        got.clear();
        engine.listen(ch, args, new EventStreamSink() {
            public void success(Object v) { got.add(v); }
            public void error(String code, String msg, Object d) { got.add(code + " " + msg); }
        });
        return got.get(0);
    }

    private List<KeyEvent> mediaKeys() {
        return shadowOf(activity.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents();
    }

    private NotificationManager notifications() {
        return activity.getSystemService(NotificationManager.class);
    }

    private Notification reminder() {
        return shadowOf(notifications()).getNotification(2);
    }

    @Test
    public void startRegistersChannelsAndSkipsHeartRate() {
        assertEquals(NI, call("heart_rate", "scan", null));
        assertEquals("no_handler No stream handler on heart_rate/events", listen("heart_rate/events", "AA:BB:CC:DD:EE:FF"));
        assertEquals("no_sensor No accelerometer", listen("motion", null));
        assertNull(call("sensors", "setAccelerationSamplingPeriod", 20000));
        assertEquals(NI, call("nochannel", "foo", null));
    }

    @Test
    public void showReminderPostsAndCancelReminderRemoves() {
        Map<String, String> args = Map.of("title", "T", "body", "B", "channelName", "Reminders");
        assertNull(call(APP, "showReminder", args));
        assertNull(call(APP, "showReminder", args));
        assertEquals(1, shadowOf(notifications()).size());
        Notification n = reminder();
        NotificationChannel c = notifications().getNotificationChannel(n.getChannelId());
        ShadowNotification sn = shadowOf(n);
        assertEquals("Reminders 4 7f08007b T B B reminder 16", c.getName() + " " + c.getImportance() + " "
                + Integer.toHexString(n.getSmallIcon().getResId()) + " " + sn.getContentTitle() + " " + sn.getContentText()
                + " " + sn.getBigText() + " " + n.category + " " + (n.flags & Notification.FLAG_AUTO_CANCEL));
        assertEquals("true c000000 Intent { flg=0x20000000 cmp=no.enduroxp.enduroxp/.MainActivity }", shadowOf(n.contentIntent).isActivityIntent()
                + " " + Integer.toHexString(shadowOf(n.contentIntent).getFlags()) + " " + shadowOf(n.contentIntent).getSavedIntent());

        assertNull(call(APP, "cancelReminder", null));
        assertNull(reminder());
    }

    @Test
    public void showReminderWithoutArgumentsUsesEmptyTexts() {
        assertNull(call(APP, "showReminder", null));
        Notification n = reminder();
        assertEquals("||", shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText() + "|"
                + notifications().getNotificationChannel(n.getChannelId()).getName());
    }

    @Test
    public void mediaKeyMapsKeysToKeyCodes() {
        for (Object a : new Object[] {Map.of("key", "next"), Map.of("key", "previous"), Map.of("key", "bogus"), null}) {
            assertNull(call(APP, "mediaKey", a));
        }
        StringBuilder keys = new StringBuilder();
        for (KeyEvent k : mediaKeys()) keys.append(k.getAction()).append('/').append(k.getKeyCode()).append(' ');
        assertEquals("0/87 1/87 0/88 1/88 0/85 1/85 0/85 1/85 ", keys.toString());
    }

    @Test
    public void batterySaverSettingsOpensFirstScreenElseFalse() {
        assertEquals(true, call(APP, "openBatterySaverSettings", null));
        assertEquals("android.settings.BATTERY_SAVER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(false, call(APP, "openBatterySaverSettings", null));
    }

    @Test
    public void batteryOptimizationSettingsOffersPerAppRequest() {
        assertEquals(true, call(APP, "openBatteryOptimizationSettings", null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:no.enduroxp.enduroxp",
                started.getAction() + " " + started.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(false, call(APP, "openBatteryOptimizationSettings", null));
    }

    @Test
    public void isIgnoringBatteryOptimizationsReportsPowerManager() {
        assertEquals(false, call(APP, "isIgnoringBatteryOptimizations", null));
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(true, call(APP, "isIgnoringBatteryOptimizations", null));
    }

    @Test
    public void deviceInfoSendsOrderedMap() {
        Map<?, ?> info = (Map<?, ?>) call(APP, "deviceInfo", Map.of("ignored", "x"));
        assertEquals("{manufacturer=robolectric, model=robolectric, sdkInt=35}", info.toString());
        assertEquals(35, info.get("sdkInt"));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals(NI, call(APP, "nope", null));
    }

    @Test
    public void argumentErrorsPropagate() throws Exception {
        assertThrows(ClassCastException.class, () -> call(APP, "showReminder", "x"));
        assertThrows(ClassCastException.class, () -> call(APP, "mediaKey", Map.of("key", 5)));
        assertNull(call(APP, "mediaKey", new JSONObject("{\"key\":\"previous\"}")));
        assertEquals(88, mediaKeys().get(0).getKeyCode());
    }
}
