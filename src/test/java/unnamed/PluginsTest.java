package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.*;
import android.bluetooth.le.*;
import android.hardware.*;
import android.os.Looper;
import java.time.Duration;
import java.util.*;
import kotlin.UninitializedPropertyAccessException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    static final class Rec extends ArrayList<Object> implements EventStreamSink, ChannelResult {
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

    Sensor sensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf(sm).addSensor(s);
        return s;
    }

    void send(Sensor s, long ts, float... v) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setTimestamp(ts).setValues(v).build(), s);
    }

    void tick(long ms) {
        shadowOf(sampler.sensorThread.getLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void call(SensorPlugin p, String method, Object period) {
        new MultiRoleHandler(22, p).onMethodCall(new ChannelCall(method, period), rec);
    }

    @Test
    public void motionTick_sendsOneSummaryEachSecond() {
        Sensor acc = sensor(Sensor.TYPE_ACCELEROMETER);
        sampler.onListen(null, rec);
        float[] m = {9, 10, 10, 10, 11};
        for (int i = 0; i < 5; i++) send(acc, i * 10_000_000L, 0, 0, m[i]);
        tick(999);
        assertTrue(rec.isEmpty());
        tick(1);
        assertEquals("[{samples=5, meanMagnitude=10.0, variance=1.0, gyroMeanSquare=null, steps=null, rateHz=100.0}]", rec.toString());
        assertEquals(Arrays.asList(0, 0, 5, 5), Arrays.asList(sampler.windowAccelCount, sampler.windowCount, sampler.accelWindowIdx, sampler.tickRingSize));
        tick(1000);
        assertEquals("{samples=0, meanMagnitude=null, variance=null, gyroMeanSquare=null, steps=null, rateHz=100.0}", rec.get(1).toString());
    }

    @Test
    public void motionListen_noAccelerometer_errorOnly() {
        sampler.onListen(null, rec);
        assertEquals("[no_sensor No accelerometer null]", rec.toString());
        assertNull(sampler.sensorThread);
    }

    String gyroAndStepsTick() {
        sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = sensor(Sensor.TYPE_GYROSCOPE), step = sensor(Sensor.TYPE_STEP_DETECTOR);
        sampler.onListen(null, rec);
        send(gyro, 0, 1, 2, 2);
        send(gyro, 0, 0, 0, 1);
        for (int i = 0; i < 3; i++) send(step, 0, 1);
        tick(1000);
        return rec.toString();
    }

    @Test
    public void motionTick_stepsNullWithoutPermission() {
        assertTrue(gyroAndStepsTick().contains("steps=null"));
    }

    @Test
    public void motionTick_gyroAndSteps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        assertEquals("[{samples=0, meanMagnitude=null, variance=null, gyroMeanSquare=5.0, steps=3, rateHz=null}]", gyroAndStepsTick());
    }

    @Test
    public void motionCancel_dropsBuiltEvent() {
        sensor(Sensor.TYPE_ACCELEROMETER);
        sampler.onListen(null, rec);
        shadowOf(sampler.sensorThread.getLooper()).idleFor(Duration.ofSeconds(1));
        sampler.onCancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rec.isEmpty());
    }

    @Test
    public void motionRelisten_oldEventDropped() {
        sensor(Sensor.TYPE_ACCELEROMETER);
        sampler.onListen(null, rec);
        shadowOf(sampler.sensorThread.getLooper()).idleFor(Duration.ofSeconds(1));
        Rec second = new Rec();
        sampler.onListen(null, second);
        tick(1000);
        tick(1000);
        assertEquals(2, second.size());
        assertTrue(rec.isEmpty());
    }

    @Test
    public void sensorPeriod_setAndReregister() {
        Sensor acc = sensor(Sensor.TYPE_ACCELEROMETER);
        SensorStreamHandler h = plugin.accelerometerStreamHandler;
        h.onListen(null, new Rec());
        SensorEventRelay relay = h.listener;
        call(plugin, ACC_PERIOD, 20000);
        assertEquals("[null]", rec.toString());
        assertEquals(20000, h.samplingPeriod);
        assertSame(relay, h.listener);
        assertTrue(shadowOf(sm).hasListener(relay, acc));
    }

    @Test
    public void beforeAttach_uninitialized() {
        Exception e = assertThrows(UninitializedPropertyAccessException.class, () -> call(new SensorPlugin(), ACC_PERIOD, 1));
        assertEquals("lateinit property accelerometerStreamHandler has not been initialized", e.getMessage());
    }

    @Test
    public void unknownMethod_notImplemented() {
        call(plugin, "setFooSamplingPeriod", 1);
        assertEquals("[notImplemented]", rec.toString());
    }

    @Test
    public void nullPeriod_npe() {
        assertThrows(NullPointerException.class, () -> call(plugin, ACC_PERIOD, null));
    }

    @Test
    public void sensorStream_forwardsValuesAndCancels() {
        Sensor acc = sensor(Sensor.TYPE_ACCELEROMETER);
        SensorStreamHandler h = plugin.accelerometerStreamHandler;
        h.onListen(null, rec);
        SensorEventRelay relay = h.listener;
        send(acc, 0, 1, 2, 3);
        assertArrayEquals(new double[] {1, 2, 3}, (double[]) rec.get(0), 0);
        h.onCancel();
        assertNull(h.listener);
        assertFalse(shadowOf(sm).hasListener(relay, acc));
    }

    @Test
    public void noSensor_error() {
        plugin.barometerStreamHandler.onListen(null, rec);
        assertEquals("[no_sensor No sensor of type 6 null]", rec.toString());
        assertNull(plugin.barometerStreamHandler.listener);
    }

    @Test
    public void heartRate_classCannotInitialise() {
        LinkageError e = assertThrows(LinkageError.class, () -> new HeartRatePlugin(app));
        // Only the first touch in a sandbox carries the cause.
        if (e instanceof ExceptionInInitializerError) assertEquals("Invalid UUID string: ", e.getCause().getMessage());
    }

    @Test
    public void scanStopper_answersCollectedDevicesOnce() {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        LinkedHashMap<String, String> devices = new LinkedHashMap<>();
        ScanResultCollector collector = new ScanResultCollector(devices);
        scanner.startScan(collector);
        ScanResult b = new ScanResult(adapter.getRemoteDevice("00:00:00:00:00:0B"), null, 0, 0);
        collector.onScanResult(1, b);
        collector.onBatchScanResults(Arrays.asList(new ScanResult(adapter.getRemoteDevice("00:00:00:00:00:0A"), null, 0, 0), b));
        new ScanStopper(scanner, collector, rec, devices, 3).run();
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
        assertEquals("[{00:00:00:00:00:0B=, 00:00:00:00:00:0A=}]", rec.toString());
    }
}
