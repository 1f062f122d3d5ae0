/*
 * Tests sensor and Bluetooth plugins against Robolectric's shadow sensor manager and scanner.
 * MotionSampler gathers accelerometer, gyroscope and step events on its own sensor thread and
 * posts one summary per second to the main looper. SensorPlugin's stream handlers relay raw values
 * and change sampling periods through channel calls, and a stopper reports collected scan results
 * once. Rec records successes, errors as "code message details" and notImplemented. buildTick
 * advances only the sampler thread, so a summary is built but not yet delivered; tick also idles
 * the main looper so it reaches the sink.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.*;
import android.bluetooth.le.*;
import android.hardware.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    class Rec extends ArrayList<Object> implements EventStreamSink, ChannelResult {
        public void success(Object v) { add(v); }
        public void error(String c, String m, Object d) { add(c + " " + m + " " + d); }
        public void notImplemented() { add("notImplemented"); }
    }

    static final String ACC_PERIOD = "setAccelerationSamplingPeriod";
    final Application app = RuntimeEnvironment.getApplication();
    final SensorManager sm = app.getSystemService(SensorManager.class);
    final Rec rec = new Rec();
    final MotionSampler sampler = new MotionSampler(app);
    final SensorPlugin plugin = new SensorPlugin();
    { plugin.attach(app); }
    final SensorStreamHandler h = plugin.accelerometerStreamHandler;

    Sensor sensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf(sm).addSensor(s);
        return s;
    }
    /**
     * Sensors are registered with the shadow manager before any listener asks for them;
     * noSensor_error removes the accelerometer again.
     */
    final Sensor acc = sensor(Sensor.TYPE_ACCELEROMETER), gyro = sensor(Sensor.TYPE_GYROSCOPE), step = sensor(Sensor.TYPE_STEP_DETECTOR);
    void send(Sensor s, long ts, float... v) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setTimestamp(ts).setValues(v).build(), s);
    }
    void buildTick(long ms) {
        shadowOf(sampler.sensorThread.getLooper()).idleFor(Duration.ofMillis(ms));
    }
    void tick(long ms) {
        buildTick(ms);
        ShadowLooper.idleMainLooper();
    }
    void call(SensorPlugin p, String method, Object period) {
        // Role 22 routes the channel call to the plugin's method handler, with rec as the result.
        new MultiRoleHandler(22, p).onMethodCall(new ChannelCall(method, period), rec);
    }

    @Test
    public void motionTick_sendsOneSummaryEachSecond() {
        sampler.onListen(null, rec);
        float[] m = {9, 10, 10, 10, 11};
        // Timestamps 10 ms apart give rateHz 100.0. Magnitudes 9, 10, 10, 10 and 11 average to
        // 10.0.
        for (int i = 0; i < 5; i++) send(acc, i * 10_000_000L, 0, 0, m[i]);
        // Nothing is delivered at 999 ms, and one summary arrives at 1000 ms.
        tick(999);
        assertTrue(rec.isEmpty());
        tick(1);
        assertEquals("[{samples=5, meanMagnitude=10.0, variance=1.0, gyroMeanSquare=null, steps=null, rateHz=100.0}]", rec.toString());
        tick(1000);
        // A second with no samples gives null statistics but keeps the last rateHz.
        assertEquals("{samples=0, meanMagnitude=null, variance=null, gyroMeanSquare=null, steps=null, rateHz=100.0}", rec.get(1).toString());
    }

    @Test
    public void motionTick_gyroAndSteps() {
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        sampler.onListen(null, rec);
        send(gyro, 0, 1, 2, 2);
        // The squared gyro magnitudes 9 and 1 average to gyroMeanSquare 5.0. With the permission
        // granted, three step events give steps 3, and with no accelerometer samples rateHz is
        // null.
        send(gyro, 0, 0, 0, 1);
        for (int i = 0; i < 3; i++) send(step, 0, 1);
        tick(1000);
        assertEquals("[{samples=0, meanMagnitude=null, variance=null, gyroMeanSquare=5.0, steps=3, rateHz=null}]", rec.toString());
    }

    @Test
    public void motionCancel_dropsBuiltEvent() {
        sampler.onListen(null, rec);
        buildTick(1000);
        // Cancelling after the summary is built but before the main looper runs means it is never
        // delivered.
        sampler.onCancel();
        ShadowLooper.idleMainLooper();
        assertTrue(rec.isEmpty());
    }

    @Test
    public void motionRelisten_oldEventDropped() {
        sampler.onListen(null, rec);
        buildTick(1000);
        Rec second = new Rec();
        // Listening again replaces the sink, so the first sink gets nothing and the new sink gets
        // one summary.
        sampler.onListen(null, second);
        tick(1000);
        assertEquals(1, second.size());
        assertTrue(rec.isEmpty());
    }

    @Test
    public void sensorPeriod_setAndReregister() {
        h.onListen(null, rec);
        // The call answers success with null, stores 20000 in samplingPeriod and registers the
        // listener on the accelerometer again.
        call(plugin, ACC_PERIOD, 20000);
        assertEquals("[null]", rec.toString());
        assertEquals(20000, h.samplingPeriod);
        assertTrue(shadowOf(sm).hasListener(h.listener, acc));
    }

    @Test
    public void sensorPeriod_mistakes() {
        assertEquals("lateinit property accelerometerStreamHandler has not been initialized", assertThrows(kotlin.UninitializedPropertyAccessException.class, () -> call(new SensorPlugin(), ACC_PERIOD, 1)).getMessage());
        // A null period throws NullPointerException, and an unknown method name answers
        // notImplemented.
        assertThrows(NullPointerException.class, () -> call(plugin, ACC_PERIOD, null));
        call(plugin, "setFooSamplingPeriod", 1);
        assertEquals("[notImplemented]", rec.toString());
    }

    @Test
    public void sensorStream_forwardsValuesAndCancels() {
        h.onListen(null, rec);
        var relay = h.listener;
        send(acc, 0, 1, 2, 3);
        // Each event's float values are forwarded as a double array.
        assertArrayEquals(new double[] {1, 2, 3}, (double[]) rec.get(0), 0);
        h.onCancel();
        assertNull(h.listener);
        assertFalse(shadowOf(sm).hasListener(relay, acc));
    }

    @Test
    public void noSensor_error() {
        shadowOf(sm).removeSensor(acc);
        sampler.onListen(null, rec);
        plugin.barometerStreamHandler.onListen(null, rec);
        // The missing accelerometer and the absent type-6 sensor each send a no_sensor error. The
        // sampler then creates no sensor thread.
        assertEquals("[no_sensor No accelerometer null, no_sensor No sensor of type 6 null]", rec.toString());
        assertNull(sampler.sensorThread);
    }

    @Test
    public void heartRate_classCannotInitialise() {
        var e = assertThrows(LinkageError.class, () -> new HeartRatePlugin(app));
        // Constructing the plugin fails class initialisation; when this is an initializer error,
        // its cause comes from UUID parsing.
        if (e instanceof ExceptionInInitializerError) assertEquals("Invalid UUID string: ", e.getCause().getMessage());
    }

    @Test
    public void scanStopper_answersCollectedDevicesOnce() {
        var adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        var scanner = adapter.getBluetoothLeScanner();
        var devices = new LinkedHashMap<String, String>();
        var collector = new ScanResultCollector(devices);
        scanner.startScan(collector);
        var b = new ScanResult(adapter.getRemoteDevice("00:00:00:00:00:0B"), null, 0, 0);
        collector.onScanResult(1, b);
        collector.onBatchScanResults(List.of(new ScanResult(adapter.getRemoteDevice("00:00:00:00:00:0A"), null, 0, 0), b));
        new ScanStopper(scanner, collector, rec, devices, 3).run();
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
        // Device B, seen twice, is stored once, and insertion order is kept. run stops the scan
        // and sends the whole map in one success.
        assertEquals("[{00:00:00:00:00:0B=, 00:00:00:00:00:0A=}]", rec.toString());
    }
}
