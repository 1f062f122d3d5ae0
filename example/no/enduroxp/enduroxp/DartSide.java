package no.enduroxp.enduroxp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
import unnamed.ChannelResult;
import unnamed.EventStreamSink;

/** Plays the Dart side: reads "channel method|listen|cancel [json]" lines from stdin and prints replies and events. */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    public static void main(String[] args) {
        org.junit.runner.Result r = JUnitCore.runClasses(DartSide.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        FlutterEngine e = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            String[] p = line.trim().split("\\s+", 3);
            String ch = p[0], m = p.length > 1 ? p[1] : "";
            Object a = p.length > 2 ? plain(new JSONTokener(p[2]).nextValue()) : null;
            try {
                if (m.equals("listen")) e.listen(ch, a, sink(ch));
                else if (m.equals("cancel")) e.cancel(ch);
                else e.invokeMethod(ch, m, a, result(ch + " " + m));
            } catch (RuntimeException x) {
                System.out.println(ch + " " + m + " threw " + x);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String s(Object v) {
        return String.valueOf(JSONObject.wrap(v));
    }

    private static Object plain(Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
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
        return v == JSONObject.NULL ? null : v;
    }

    private static ChannelResult result(String at) {
        return new ChannelResult() {
            public void success(Object v) { System.out.println(at + " success " + s(v)); }
            public void error(String c, String msg, Object d) { System.out.println(at + " error " + c + " " + msg + " " + s(d)); }
            public void notImplemented() { System.out.println(at + " notImplemented"); }
        };
    }

    private static EventStreamSink sink(String ch) {
        return new EventStreamSink() {
            public void success(Object v) { System.out.println(ch + " event " + s(v)); }
            public void error(String c, String msg, Object d) { System.out.println(ch + " event error " + c + " " + msg + " " + s(d)); }
        };
    }
}
