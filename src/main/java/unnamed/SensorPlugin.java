/*
 * Builds one stream handler for each of five sensor types, all sharing one system sensor manager.
 * attach must run before any handler field is used, because every field stays null until then.
 * Each handler looks up its sensor only when a stream starts listening.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class SensorPlugin {
    public SensorStreamHandler accelerometerStreamHandler;
    public SensorStreamHandler barometerStreamHandler;
    public SensorStreamHandler gyroscopeStreamHandler;
    public SensorStreamHandler magnetometerStreamHandler;
    public SensorStreamHandler userAccelStreamHandler;

    public void attach(Context context) {
        // A single manager instance is shared by all five handlers created below.
        SensorManager m = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometerStreamHandler = new SensorStreamHandler(m, Sensor.TYPE_ACCELEROMETER);
        barometerStreamHandler = new SensorStreamHandler(m, Sensor.TYPE_PRESSURE);
        gyroscopeStreamHandler = new SensorStreamHandler(m, Sensor.TYPE_GYROSCOPE);
        magnetometerStreamHandler = new SensorStreamHandler(m, Sensor.TYPE_MAGNETIC_FIELD);
        // Linear acceleration is the platform's acceleration reading with gravity removed.
        userAccelStreamHandler = new SensorStreamHandler(m, Sensor.TYPE_LINEAR_ACCELERATION);
    }
}
