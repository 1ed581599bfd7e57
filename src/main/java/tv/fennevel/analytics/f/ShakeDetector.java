/*
 * Listens to the accelerometer between start and stop, and calls the listener each time a
 * reading's magnitude, less standard gravity, exceeds a fixed threshold.
 */
package tv.fennevel.analytics.f;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Reports a shake when the accelerometer sees a strong jolt. */
public class ShakeDetector implements SensorEventListener {

    /**
     * In m/s², compared with the total acceleration minus gravity.
     */
    private static final float SHAKE_THRESHOLD = 13f;

    public interface ShakeListener {
        void onShake(ShakeDetector shakeDetector);
    }

    private final ShakeListener listener;
    private SensorManager sensorManager;

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    public boolean start(SensorManager sensorManager) {
        // A second start while registered does nothing and reports success, so the listener is
        // never registered twice.
        if (this.sensorManager != null) {
            return true;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // False when the device has no accelerometer; the manager is then not kept, so stop does
        // nothing.
        return sensor != null;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the length is about 9.81, giving about 0; a reading of (20, 10, 5) has length
        // about 22.91, which is 13.10 over gravity and counts as a shake.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration > SHAKE_THRESHOLD) {
            // Each reading over the threshold fires, so one shake spanning several readings can
            // call the listener several times.
            listener.onShake(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
