/*
 * Connects the app's native side to Flutter: configureFlutterEngine registers the method-call and
 * stream handlers that Dart reaches by channel name. One SensorPlugin backs the sensors method
 * channel and five stream channels named with the "sensors/" prefix. Motion gets its own sampler.
 * Heart rate uses one plugin object for both its method channel and its event channel.
 */
package no.enduroxp.enduroxp;

import android.util.Log;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import unnamed.HeartRatePlugin;
import unnamed.MotionSampler;
import unnamed.MultiRoleHandler;
import unnamed.SensorPlugin;

public class MainActivity extends FlutterActivity {
    public static final String APP = "app";
    public static final String MOTION = "motion";
    public static final String HEART_RATE = "heart_rate";
    public static final String HEART_RATE_EVENTS = "heart_rate/events";
    public static final String SENSORS = "sensors";

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        engine.setMethodCallHandler(APP, new MultiRoleHandler(21, this));
        SensorPlugin sensorPlugin = new SensorPlugin();
        // The plugin gets the application context before any of its stream handlers is handed to
        // the engine.
        sensorPlugin.attach(getApplicationContext());
        engine.setMethodCallHandler(SENSORS, new MultiRoleHandler(22, sensorPlugin));
        engine.setStreamHandler(SENSORS + "/accelerometer", sensorPlugin.accelerometerStreamHandler);
        engine.setStreamHandler(SENSORS + "/user_accelerometer", sensorPlugin.userAccelStreamHandler);
        engine.setStreamHandler(SENSORS + "/gyroscope", sensorPlugin.gyroscopeStreamHandler);
        engine.setStreamHandler(SENSORS + "/magnetometer", sensorPlugin.magnetometerStreamHandler);
        engine.setStreamHandler(SENSORS + "/barometer", sensorPlugin.barometerStreamHandler);
        engine.setStreamHandler(MOTION, new MotionSampler(getApplicationContext()));
        // If the heart rate classes fail to link at runtime, only these two channels are skipped
        // and a warning is logged; the channels registered above stay in place.
        try {
            HeartRatePlugin heartRatePlugin = new HeartRatePlugin(getApplicationContext());
            engine.setMethodCallHandler(HEART_RATE, heartRatePlugin);
            engine.setStreamHandler(HEART_RATE_EVENTS, heartRatePlugin);
        } catch (LinkageError e) {
            Log.w("MainActivity", "Heart rate channels not registered", e);
        }
    }
}
