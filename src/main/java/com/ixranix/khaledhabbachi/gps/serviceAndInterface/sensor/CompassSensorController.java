/*
 * Turns raw magnetometer and accelerometer events into field-strength and heading callbacks. One
 * listener serves both sensors and keeps the latest vector of each. Field strength is reported on
 * every magnetometer event, but a heading is only computed once both vectors have arrived at least
 * once, and then on every later event of either type. startListening must come before any
 * callback, and stopListening removes the listener from both sensors.
 */
package com.ixranix.khaledhabbachi.gps.serviceAndInterface.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the magnetic field and the accelerometer. The field strength (µT) goes to
 * onMagneticField, the heading (degrees 0..360 from magnetic north) to onHeading.
 */
public final class CompassSensorController {
    private final FloatCallback callback;
    private final SensorManager sensorManager;
    /**
     * Latest vectors, overwritten in place by each event and combined by getRotationMatrix.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                hasGeomagnetic = true;
                float x = geomagnetic[0], y = geomagnetic[1], z = geomagnetic[2];
                // Vector length: 30, 0, -40 gives 50.
                callback.onMagneticField((float) Math.sqrt(x * x + y * y + z * z));
            } else if (type == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(event.values, 0, gravity, 0, 3);
                hasGravity = true;
            } else {
                return;
            }
            if (hasGravity && hasGeomagnetic) {
                // Until both flags are set, one array is still all zeros, so no heading is
                // produced.
                float[] rotation = new float[9];
                // false in free fall or when the field is nearly parallel to gravity
                if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(rotation, orientation);
                    // azimuth in -180..180 becomes 0..360
                    callback.onHeading(((float) Math.toDegrees(orientation[0]) + 360f) % 360f);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The sensor manager is fetched from the activity once; the callback receives every reading.
     */
    public CompassSensorController(FloatCallback callback, Activity activity) {
        this.callback = callback;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListening() {
        // Both registrations share the listener and the UI rate; onSensorChanged tells them apart
        // by sensor type.
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void stopListening() {
        sensorManager.unregisterListener(listener);
    }
}
