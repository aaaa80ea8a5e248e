/*
 * Test fixture that drives MainActivity through Robolectric shadows. start resets the shared
 * static state, then grants permissions and registers sensors before the activity is built, so
 * they exist when setup() creates and resumes it. The other helpers feed a location, a GNSS status
 * or sensor events through the shadowed system services. Each then runs the main looper, so posted
 * work finishes before the test asserts.
 */
package com.ixranix.khaledhabbachi.gps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the phone's part for the tests and the start: location permission, a compass sensor, a
 * GPS fix and a GNSS status, through Robolectric's shadows. MainActivity's state is static, so
 * start() puts it back to "no fix yet" first.
 */
public final class Device {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ActivityController<MainActivity> start(boolean permission, boolean compass) {
        // The state object is static and outlives each activity; without this reset, a fix from an
        // earlier test would still count.
        MainActivity.ActivityState state = MainActivity.state;
        state.setLatitude(MainActivity.noFixLatitude);
        state.setReferenceLatitude(MainActivity.noFixLatitude);
        state.setHasFix(false);
        state.setSatellites(new ArrayList<>());
        if (permission) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (compass) {
            // Registered before setup(), so the activity's default-sensor lookups find both.
            shadowOf(app().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
            shadowOf(app().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        // setup() takes the activity through create, start and resume; the looper is then drained.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** A fix 2 s after the last one, so that it passes MainActivity's 1 s update interval. */
    public static void fix(double latitude, double longitude, double altitude, float accuracy, float speed) {
        // Advancing the main looper clock by 2 s also moves SystemClock, so the new fix's elapsed
        // time is 2 s after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        // Bearing is fixed at 90. Time and elapsed realtime are read after the idle, so they match
        // the advanced clock.
        location.setBearing(90f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /** One GPS satellite for each svid. */
    public static void satellites(int... svids) {
        int[] gps = new int[svids.length];
        Arrays.fill(gps, GnssStatus.CONSTELLATION_GPS);
        // Delegates with every constellation set to GPS.
        satellites(gps, svids);
    }

    /** A satellite for each constellation and svid, C/N0 = 10 + svid, elevation 15 + 2 svid, azimuth 40 svid, the odd ones used in the fix. */
    public static void satellites(int[] constellations, int[] svids) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 0; i < svids.length; i++) {
            int svid = svids[i];
            // Operator precedence gives elevation 15 + (2 svid mod 70) and azimuth 40 svid mod
            // 360: svid 10 gives 35 and 40, svid 40 gives 25 and 160. Ephemeris and almanac are
            // set, there is no carrier frequency or baseband C/N0, and odd svids are used in the
            // fix, so 3, 4, 5 yield two used.
            builder.addSatellite(constellations[i], svid, 10f + svid, 15f + 2 * svid % 70, 40f * svid % 360, true, true, svid % 2 == 1, false, 0f, false, 0f);
        }
        shadowOf(app().getSystemService(LocationManager.class)).simulateGnssStatus(builder.build());
        idle();
    }

    /** A flat phone whose top points to the given heading, in a field of 50 microtesla. */
    public static void compass(float heading, float fieldStrength) {
        double h = Math.toRadians(heading);
        // Scales the vector so its length equals fieldStrength; unscaled, 30 horizontal and -40
        // vertical give 50.
        float k = fieldStrength / 50f;
        // Gravity straight along z means the phone lies flat. It is sent first, so the magnetic
        // event that follows can produce a heading.
        sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // At heading 0 the horizontal field points along the device y axis. At heading 90 it is
        // -30, 0, so north lies to the left and the top faces east.
        sensor(Sensor.TYPE_MAGNETIC_FIELD, (float) (-30 * Math.sin(h)) * k, (float) (30 * Math.cos(h)) * k, -40f * k);
    }

    public static void sensor(int type, float x, float y, float z) {
        shadowOf(app().getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(ShadowSensor.newInstance(type), new float[]{x, y, z}).build());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out at the given size and draws it into a bitmap. */
    public static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's layout parameters say.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
