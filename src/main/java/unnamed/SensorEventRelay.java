/*
 * Sensor listener that forwards each reading to an event sink as a new double array; accuracy
 * changes are ignored.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class SensorEventRelay implements SensorEventListener {
    private final EventStreamSink sink;

    public SensorEventRelay(EventStreamSink sink) {
        this.sink = sink;
    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        // Widening into a fresh array gives the sink values detached from the event's float array;
        // a three-axis sensor yields three entries.
        double[] copy = new double[e.values.length];
        for (int i = 0; i < copy.length; i++) copy[i] = e.values[i];
        sink.success(copy);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
