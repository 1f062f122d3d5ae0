/*
 * Collects accelerometer, gyroscope and, when available, step-detector readings on its own handler
 * thread while an event stream is listened to. onListen clears every counter and buffer, starts
 * the thread and registers the sensors; onCancel undoes this. onSensorChanged runs on that thread
 * and is the only shown writer of the buffers and sums. Each accelerometer magnitude goes to a
 * first-2048 buffer, a five-slot window used for squared deviations, and a timestamped ring. Each
 * gyroscope reading adds its squared magnitude. Each step event adds one to a count.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * accelerometer, gyro और step-detector सेंसर से गति के आँकड़े एक अलग थ्रेड पर जमा करता है।
 * सुनना शुरू होने के एक सेकंड बाद {@link #samplingTask} चलता है।
 */
public final class MotionSampler implements EventStreamHandler, SensorEventListener {

    public final Context context;
    public final SensorManager sensorManager;
    public final Handler mainHandler;

    /**
     * sensorThread and sensorHandler are non-null only between onListen and onCancel; onListen
     * checks sensorThread to tear down an earlier session.
     */
    public HandlerThread sensorThread;
    public Handler sensorHandler;
    public EventStreamSink eventSink;

    /**
     * windowCount counts the squared deviations summed into windowVarianceSum; none are added
     * before five accelerometer samples arrive.
     */
    public int windowCount = 0;
    public double windowVarianceSum = 0.0;

    // शुरू से आए accelerometer परिमाण, अधिकतम 2048 तक।
    public final float[] windowAccelMagnitudes = new float[2048];
    /**
     * Stops at 2048, after which later magnitudes are kept only in the ring.
     */
    public int windowAccelCount = 0;
    // आखिरी 5 परिमाणों की चलती खिड़की।
    public final float[] accelWindow = new float[5];
    /**
     * Counts every accelerometer sample since listening began and is never wrapped; the slot
     * written is this value modulo 5.
     */
    public int accelWindowIdx = 0;

    // परिमाण और टाइमस्टैम्प का गोल रिंग बफ़र।
    private static final int TICK_RING_CAPACITY = 2048;
    public final float[] tickRingMag = new float[TICK_RING_CAPACITY];
    public final long[] tickRingTs = new long[TICK_RING_CAPACITY];
    /**
     * tickRingHead is the next slot to write; once tickRingSize reaches capacity, head also points
     * at the oldest entry.
     */
    public int tickRingHead = 0;
    public int tickRingSize = 0;
    public double gyroMagnitudeSum = 0.0;
    public int gyroSampleCount = 0;
    /**
     * True only when the step detector was registered and registerListener returned true.
     */
    public boolean stepDetectorActive = false;
    public int stepEventCount = 0;

    public MotionSampler(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onListen(Object args, EventStreamSink events) {
        if (sensorThread != null) {
            // A second listen without a cancel first stops the earlier thread and listeners.
            onCancel();
        }
        Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accel == null) {
            events.error("no_sensor", "No accelerometer", null);
            // With no accelerometer, no thread is started, no sensor is registered and the sink is
            // not stored.
            return;
        }
        eventSink = events;
        // The counters are cleared before the sensors are registered, so a new session starts from
        // zero.
        windowAccelCount = 0;
        accelWindowIdx = 0;
        windowVarianceSum = 0.0;
        windowCount = 0;
        gyroMagnitudeSum = 0.0;
        gyroSampleCount = 0;
        stepEventCount = 0;

        tickRingHead = 0;
        tickRingSize = 0;
        sensorThread = new HandlerThread("examplefit-motion");
        sensorThread.start();
        // Sensor callbacks and samplingTask are delivered on this looper, so the shared fields are
        // changed on one thread.
        sensorHandler = new Handler(sensorThread.getLooper());

        // 10000 µs = 10 ms सैंपलिंग अवधि।
        sensorManager.registerListener(this, accel, 10000, sensorHandler);

        // Gyro — मौजूद हो तभी रजिस्टर करें।
        Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyro != null) {
            sensorManager.registerListener(this, gyro, 10000, sensorHandler);
        }

        // STEP_DETECTOR — API 29+ पर ACTIVITY_RECOGNITION अनुमति चाहिए।
        // registerListener विफल हो तो false लौटाता है।
        Sensor stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        stepDetectorActive = false;
        // The permission is checked only on Q and later; on older versions the detector is
        // registered whenever it exists.
        if (stepDetector != null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        || context.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION)
                                == PackageManager.PERMISSION_GRANTED)) {
            stepDetectorActive = sensorManager.registerListener(
                    this, stepDetector, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
        }

        sensorHandler.postDelayed(samplingTask, 1000L);
    }

    @Override
    public final void onCancel() {
        // One call removes this listener from all three sensors.
        sensorManager.unregisterListener(this);
        if (sensorHandler != null) {
            // A null token removes every pending callback, including a samplingTask that has not
            // run yet.
            sensorHandler.removeCallbacksAndMessages(null);
        }
        if (sensorThread != null) {
            sensorThread.quitSafely();
        }
        sensorThread = null;
        sensorHandler = null;
        eventSink = null;
    }

    /**
     * Built once when this object is constructed and posted again by each onListen.
     */
    public final SwitchingRunnable samplingTask = new SwitchingRunnable(9, this);

    @Override
    public final void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: {
                // Euclidean length of the three axes: for example, (3, 4, 0) gives 5.
                float m = (float) Math.sqrt(
                        event.values[0] * event.values[0]
                                + event.values[1] * event.values[1]
                                + event.values[2] * event.values[2]);
                
                if (windowAccelCount < TICK_RING_CAPACITY) {
                    windowAccelMagnitudes[windowAccelCount++] = m;
                }
                // With accelWindowIdx at 7, slot 2 is written.
                accelWindow[accelWindowIdx % accelWindow.length] = m;
                accelWindowIdx++;
                
                // The window then holds the five most recent magnitudes, including m.
                if (accelWindowIdx >= accelWindow.length) {
                    // खिड़की के औसत से विचलन का वर्ग जोड़ें।
                    double sum = 0.0;
                    int n = 0;
                    for (float v : accelWindow) {
                        sum += v;
                        n++;
                    }
                    // Squared deviation of the newest sample from the window mean: for a window of
                    // 9, 9, 9, 9, 14 with m = 14, the mean is 10, dev is 4 and 16 is added.
                    double dev = m - (n == 0 ? Double.NaN : sum / n);
                    windowVarianceSum += dev * dev;
                    windowCount++;
                }

                // रिंग बफ़र में ताज़ा परिमाण और टाइमस्टैम्प।
                tickRingMag[tickRingHead] = m;
                tickRingTs[tickRingHead] = event.timestamp;
                // Wraps from 2047 back to 0, so the oldest entry is overwritten.
                tickRingHead = (tickRingHead + 1) % TICK_RING_CAPACITY;
                if (tickRingSize < TICK_RING_CAPACITY) {
                    tickRingSize++;
                }
                break;
            }
            case Sensor.TYPE_GYROSCOPE: {
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];
                // Adds the squared magnitude; no square root is taken.
                gyroMagnitudeSum += x * x + y * y + z * z;
                gyroSampleCount++;
                break;
            }
            case Sensor.TYPE_STEP_DETECTOR: {
                // एक इवेंट = एक कदम।
                stepEventCount++;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
