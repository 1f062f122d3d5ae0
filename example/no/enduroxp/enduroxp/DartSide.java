/*
 * Drives the app on a Robolectric-simulated device from text commands on standard input and prints
 * everything that comes back. play grants the manifest's permissions and builds MainActivity. Each
 * device line feeds sensor data or waits. Each other line sends a method call, listen or cancel
 * with a JSON argument to the activity's engine. After every line the main looper is idled, and
 * report prints notification changes, started activities and media keys; the callbacks from result
 * and sink print replies and events, using s for JSON output.
 */
package no.enduroxp.enduroxp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import unnamed.ChannelResult;
import unnamed.EventStreamSink;

/**
 * Plays the Dart side: reads "channel method|listen|cancel [json]" lines from stdin and prints replies and events.
 * Also plays the device: "device add NAME", "device NAME v1 [v2 v3]" and "device wait MS" lines, and after each line
 * prints the notifications, started activities and media keys that the host recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    /**
     * Maps the sensor names used in device lines to Android sensor types. An unknown name gives
     * null, which fails on unboxing to int and is printed as a threw line.
     */
    private static final Map<String, Integer> SENSORS = Map.of("accelerometer", Sensor.TYPE_ACCELEROMETER,
            "user_accelerometer", Sensor.TYPE_LINEAR_ACCELERATION, "gyroscope", Sensor.TYPE_GYROSCOPE,
            "magnetometer", Sensor.TYPE_MAGNETIC_FIELD, "barometer", Sensor.TYPE_PRESSURE,
            "step_detector", Sensor.TYPE_STEP_DETECTOR);
    private MainActivity activity;
    /**
     * Notifications seen at the previous report, keyed by id; report compares the current set
     * against it.
     */
    private Map<Integer, Notification> shown = new HashMap<>();

    /**
     * Lets the test run as a plain program: failure traces go to stderr, and the exit code is 0
     * only if play passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result r = JUnitCore.runClasses(DartSide.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests before the activity is built, so
        // permission checks in the app pass.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine e = activity.getFlutterEngine();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            // Splitting into at most three parts keeps spaces inside the JSON argument:
            // "sensors/gyroscope listen {"a": 1}" gives the channel, "listen" and {"a": 1}.
            String[] p = line.trim().split("\\s+", 3);
            String ch = p[0], m = p.length > 1 ? p[1] : "";
            // Parsing sits outside the try, so a malformed argument ends play with a test failure
            // rather than a threw line. Device lines keep their third part as raw text.
            Object a = p.length > 2 && !ch.equals("device") ? plain(new JSONTokener(p[2]).nextValue()) : null;
            try {
                if (ch.equals("device")) device(m, p.length > 2 ? p[2] : "");
                else if (m.equals("listen")) e.listen(ch, a, sink(ch));
                else if (m.equals("cancel")) e.cancel(ch);
                else e.invokeMethod(ch, m, a, result(ch + " " + m));
            } catch (RuntimeException x) {
                // A runtime exception from a handler is printed and the loop goes on with the next
                // line.
                System.out.println(ch + " " + m + " threw " + x);
            }
            // Runs work the call posted to the main looper, so its replies and events print before
            // this line's report.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
    }

    private void device(String m, String rest) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        if (m.equals("add")) {
            // Registers the sensor so the lookup in a later data line for that name finds it.
            sensors.addSensor(ShadowSensor.newInstance(SENSORS.get(rest)));
        } else if (m.equals("wait")) {
            // Advances the main looper's clock by MS milliseconds, running delayed tasks that fall
            // due. It then idles every looper so work posted to other threads also runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
            for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        } else {
            Sensor sensor = manager.getDefaultSensor(SENSORS.get(m));
            // An empty value list splits into one empty word, which parseFloat rejects, so "device
            // gyroscope" with no numbers prints a threw line.
            String[] words = rest.split("\\s+");
            float[] values = new float[words.length];
            for (int i = 0; i < words.length; i++) values[i] = Float.parseFloat(words[i]);
            // The timestamp is read from the simulated clock, which wait lines move forward.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        }
    }

    private void report() {
        Map<Integer, Notification> now = new HashMap<>();
        for (StatusBarNotification n : ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications()) now.put(n.getId(), n.getNotification());
        // A notification counts as posted when its id is new or its Notification object differs by
        // reference, so re-posting under the same id with a new object prints it again.
        for (Map.Entry<Integer, Notification> n : now.entrySet())
            if (shown.get(n.getKey()) != n.getValue()) notification("posted", n.getKey(), n.getValue());
        // Ids that vanished are printed as removed, with the last Notification seen for them.
        for (Map.Entry<Integer, Notification> n : shown.entrySet())
            if (!now.containsKey(n.getKey())) notification("removed", n.getKey(), n.getValue());
        shown = now;
        // Each started activity is taken off the shadow's queue as it is printed, so it appears
        // once.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            System.out.println("device activity " + i.getAction() + " " + i.getData());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        for (KeyEvent k : shadowOf(audio).getDispatchedMediaKeyEvents())
            System.out.println("device mediaKey " + (k.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + k.getKeyCode());
        // Clearing after printing keeps a media key from being reported again on the next line.
        shadowOf(audio).clearDispatchedMediaKeyEvents();
    }

    /**
     * Prints the channel id, then title: text. A missing title or text prints as null.
     */
    private static void notification(String what, int id, Notification n) {
        System.out.println("device notification " + what + " " + id + " " + n.getChannelId() + " "
                + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Turns values into JSON text through JSONObject.wrap, so maps and lists print as JSON objects
     * and arrays, and null prints as null.
     */
    private static String s(Object v) {
        return String.valueOf(JSONObject.wrap(v));
    }

    /**
     * Converts parsed JSON recursively, so handlers see Map, List and Java null rather than
     * org.json types; {"a":[1,null]} becomes a map with a = [1, null].
     */
    private static Object plain(Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            // LinkedHashMap keeps the key order that keys() yields.
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, plain(o.get(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray arr = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) list.add(plain(arr.get(i)));
            return list;
        }
        // JSONObject.NULL becomes Java null; numbers, strings and booleans pass through unchanged.
        return v == JSONObject.NULL ? null : v;
    }

    /**
     * Prefixes each reply with the channel and method, e.g. "app ping success true".
     */
    private static ChannelResult result(String at) {
        return new ChannelResult() {
            public void success(Object v) { System.out.println(at + " success " + s(v)); }
            public void error(String c, String msg, Object d) { System.out.println(at + " error " + c + " " + msg + " " + s(d)); }
            public void notImplemented() { System.out.println(at + " notImplemented"); }
        };
    }

    /**
     * Events print as "channel event value", and errors as "channel event error code message
     * details".
     */
    private static EventStreamSink sink(String ch) {
        return new EventStreamSink() {
            public void success(Object v) { System.out.println(ch + " event " + s(v)); }
            public void error(String c, String msg, Object d) { System.out.println(ch + " event error " + c + " " + msg + " " + s(d)); }
        };
    }
}
