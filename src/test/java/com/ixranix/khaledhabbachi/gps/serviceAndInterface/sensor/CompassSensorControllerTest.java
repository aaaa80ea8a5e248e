/*
 * Feeds built magnetometer and accelerometer events through Robolectric's shadow SensorManager
 * into CompassSensorController and records what its FloatCallback reports. got starts at NaN so a
 * test can tell a callback that never fired from one that reported zero.
 */
package com.ixranix.khaledhabbachi.gps.serviceAndInterface.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CompassSensorControllerTest {
    // [field strength, heading]
    private final float[] got = {Float.NaN, Float.NaN};
    private ShadowSensorManager sensors;
    private CompassSensorController controller;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        sensors = Shadows.shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // Both sensor types are added before startListening runs.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = new CompassSensorController(new FloatCallback() {
            @Override
            public void onMagneticField(float microtesla) {
                got[0] = microtesla;
            }

            @Override
            public void onHeading(float heading) {
                got[1] = heading;
            }
        }, activity);
        controller.startListening();
    }

    private void send(int type, float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(type), new float[]{x, y, z}).build());
    }

    @Test
    public void fieldAlongTheTopIsNorth() {
        send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        // The magnitude is sqrt(0² + 30² + 40²) = 50 µT.
        assertEquals(50f, got[0], 1e-3f);
        // no heading before the accelerometer has reported
        assertTrue(Float.isNaN(got[1]));
        // Lying flat, gravity reads +9.81 on z and the horizontal field points along the top edge,
        // so the top faces north: 0°.
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        assertEquals(0f, got[1], 0.5f);
    }

    @Test
    public void fieldToTheRightMeansFacingWest() {
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // The horizontal field points to the right edge, so north lies to the right and the top,
        // turned 270° clockwise from north, faces west.
        send(Sensor.TYPE_MAGNETIC_FIELD, 30f, 0f, -40f);
        assertEquals(270f, got[1], 0.5f);
    }

    @Test
    public void stopListeningUnregisters() {
        controller.stopListening();
        // After stopListening the shadow holds no registered listeners.
        assertTrue(sensors.getListeners().isEmpty());
    }
}
