/*
 * Streams one sensor type to an event sink. onListen finds the default sensor of that type and
 * registers a relay for it; onCancel unregisters the relay.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class SensorStreamHandler implements EventStreamHandler {
    public final SensorManager sensorManager;
    private final int sensorType;
    public Sensor sensor;
    /**
     * Sampling period in microseconds, passed to registerListener: 200000 µs is 0.2 s, about five
     * readings per second. A change takes effect only on the next onListen.
     */
    public int samplingPeriod = 200000;
    public SensorEventRelay listener;

    public SensorStreamHandler(SensorManager sensorManager, int sensorType) {
        this.sensorManager = sensorManager;
        this.sensorType = sensorType;
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        // Drops any earlier relay first, so a second listen never leaves two relays registered.
        onCancel();
        sensor = sensorManager.getDefaultSensor(sensorType);
        // If the device lacks this sensor, the sink gets an error and no listener is registered.
        if (sensor == null) {
            events.error("no_sensor", "No sensor of type " + sensorType, null);
            return;
        }
        listener = new SensorEventRelay(events);
        sensorManager.registerListener(listener, sensor, samplingPeriod);
    }

    @Override
    public void onCancel() {
        if (listener != null) sensorManager.unregisterListener(listener);
        listener = null;
    }
}
