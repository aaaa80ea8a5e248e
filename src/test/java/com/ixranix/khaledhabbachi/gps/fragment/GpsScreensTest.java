/*
 * Tests the GPS status and speed screens by drawing their views into a recording Canvas and
 * checking texts and bar colours. Device supplies the fix, satellites and compass, and
 * ShadowLocationManager drives the provider state, the first-fix time and the raw GNSS status.
 * Screens are opened from buttons on the main fragment and read from container fr1, and tapping a
 * panel leads to the next screen. The last tests check that both text panels agree on the grade,
 * and how many satellites get a bar at each screen density.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.location.*;
import android.os.*;
import android.view.*;

import androidx.fragment.app.Fragment;

import com.ixranix.khaledhabbachi.gps.Device;
import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.khaledbutton.TextViewAuto;
import com.ixranix.khaledhabbachi.gps.view.viewgpsstat.*;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GpsScreensTest {
    /** Records drawn texts (with x) and each round rect's (satellite bar's) colour. */
    static final class Rec extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> xs = new ArrayList<>();
        final List<Integer> bars = new ArrayList<>();
        /**
         * A real 8 by 8 bitmap backs the canvas, so drawing calls that are not overridden still
         * have a target.
         */
        Rec() { super(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); }
        @Override public void drawText(String t, float x, float y, Paint p) { texts.add(t); xs.add(x); }
        @Override public void drawRoundRect(RectF r, float rx, float ry, Paint p) { bars.add(p.getColor()); }
    }

    /**
     * Device.draw runs first with the given size and its bitmap is dropped; the view is then drawn
     * once more into a fresh Rec.
     */
    static Rec rec(View v, int w, int h) {
        Device.draw(v, w, h);
        Rec c = new Rec();
        v.draw(c);
        return c;
    }

    /**
     * Asserts that each part appears somewhere in the texts joined by |, so one part may span two
     * texts; returns the joined string.
     */
    static String has(Rec r, String... parts) {
        String all = String.join("|", r.texts);
        for (String s : parts) assertTrue(s + " in " + all, all.contains(s));
        return all;
    }

    static ShadowLocationManager lm() {
        return shadowOf(Device.app().getSystemService(LocationManager.class));
    }

    static Fragment open(MainActivity a, int button) {
        return tap(a, a.getSupportFragmentManager().findFragmentById(R.id.mainFragment).requireView().findViewById(button));
    }

    static Fragment tap(MainActivity a, View v) {
        v.performClick();
        Device.idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fr1);
    }

    @Test
    public void gpsStatusScreen() {
        MainActivity a = Device.start(true, true).get();
        Device.fix(36.75, 3.06, 120, 8f, 0f);
        Device.satellites(3, 14);
        View root = open(a, R.id.gpsstatuspetit).requireView();
        Rec bars = rec(root.findViewById(R.id.GpsStatusViewMain), 480, 300);
        // 3 used (C/N0 13: orange), 14 not (inactive); PRN and SNR labels
        assertEquals(Arrays.asList(Color.parseColor("#FF8800"), a.getColor(R.color.inactiveTextSatColor)), bars.bars);
        assertTrue(bars.texts.containsAll(Arrays.asList("3", "13.0", "14", "24.0")));
        GpsTextViewGps panel = root.findViewById(R.id.gpsstatTextView);
        // 3.06 gives 3 degrees, 3 minutes and 36 seconds, since 0.06 × 60 = 3.6 minutes and 0.6 ×
        // 60 = 36 seconds.
        has(rec(panel, 480, 120), "Satellites: 1/2", "Accuracy: 8 m", "Altitude: 120 m", "36°45'0\" N", "3°3'36\" E",
                "Declination: " + MainActivity.state.getDeclination());
        assertEquals("3GPS fix", panel.getGrade() + panel.statusText);
        // the ticker scrolls one pixel a frame
        TextViewAuto ticker = (TextViewAuto) ((ViewGroup) root).getChildAt(2);
        Rec t1 = rec(ticker, 480, 40), t2 = new Rec();
        ticker.draw(t2);
        assertTrue(t1.texts.get(0).contains("1–32: GPS"));
        // t1 holds the x from the second draw, because rec also draws through Device.draw, and t2
        // holds the x from the third draw, one frame later.
        assertEquals(t1.xs.get(0) - 1, t2.xs.get(0), 1e-3);
        assertTrue(tap(a, panel) instanceof SalatTimeFragment);
    }

    @Test
    public void speedScreen() {
        MainActivity a = Device.start(true, true).get();
        MainActivity.Companion.setSpeedUnits(1);
        Device.compass(30f, 48f);
        // 4000 ms to the first fix is shown as 4 s.
        lm().simulateGnssStatusFirstFix(4000);
        Device.fix(36.75, 3.06, 120, 8f, 10f); // 10 m/s = 22 mph
        View root = open(a, R.id.gpsspeedpetit).requireView();
        assertEquals(Arrays.asList("22", "mph"), rec(root.findViewById(R.id.gpsSpeedView), 480, 300).texts);
        GpsTextViewSpeed panel = root.findViewById(R.id.gpsTextSpeedView);
        String all = has(rec(panel, 480, 150), "GPS course: 90°", "Compass: 30°", "Accuracy: 8 m", "TTFF: 4 s");
        // Date and Time are separate texts, and the pattern matches across the | that joins them.
        assertTrue(all, all.matches(".*Date: \\d\\d \\d\\d \\d{4}\\|Time: \\d\\d:\\d\\d:\\d\\d.*"));
        assertEquals("3GPS fix", panel.getGrade() + panel.statusText);
        // Tapping the panel opens NetSpeedFragment, whose speed view shows the same rounded 22.
        assertEquals("22", rec(((NetSpeedFragment) tap(a, panel)).gpsSpeedView, 480, 480).texts.get(0));
    }

    @Test
    public void gradeRules() {
        MainActivity a = Device.start(true, false).get();
        GpsTextViewGps gps = new GpsTextViewGps(a);
        GpsTextViewSpeed speed = new GpsTextViewSpeed(a);
        provider(false);
        grade(gps, speed, 1, "GPS disabled"); // before any fix
        provider(true);
        grade(gps, speed, 2, "Waiting for fix");
        // An accuracy of 100 m still counts as a fix, while 101 m in the next step is unusable, so
        // the limit includes 100.
        Device.fix(36.75, 3.06, 0, 100f, 0f);
        grade(gps, speed, 3, "GPS fix");
        Device.fix(36.75, 3.06, 0, 101f, 0f);
        grade(gps, speed, -1, "GPS unusable");
        provider(false);
        grade(gps, speed, 1, "GPS disabled"); // disabled beats a fix
    }

    static void provider(boolean on) {
        lm().setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // Idling lets the change reach the app before the panels are drawn.
        Device.idle();
    }

    static void grade(GpsTextViewGps gps, GpsTextViewSpeed speed, int grade, String text) {
        // Both panels are drawn before their grade is read, and they must report the same grade
        // and text.
        rec(gps, 400, 100);
        rec(speed, 400, 100);
        assertEquals(grade + text, gps.getGrade() + gps.statusText);
        assertEquals(grade + text, speed.getGrade() + speed.statusText);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void oneBarPerSatelliteWithSignal() {
        View bars = statusView();
        // At xhdpi the 2 silent satellites get no bar and each of the 14 heard gets one; 3 silent
        // satellites alone give none.
        assertEquals(14, bars(bars, 2, 14));
        assertEquals(0, bars(bars, 3, 0));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void atMostElevenBarsOnLowDensity() {
        // At ldpi the same 14 heard satellites give only 11 bars.
        assertEquals(11, bars(statusView(), 2, 14));
    }

    static View statusView() {
        return open(Device.start(true, false).get(), R.id.gpsstatuspetit).requireView().findViewById(R.id.GpsStatusViewMain);
    }

    /** Feeds `silent` satellites without signal, then `heard` with; counts the bars. */
    static int bars(View view, int silent, int heard) {
        GnssStatus.Builder b = new GnssStatus.Builder();
        for (int i = 1; i <= silent + heard; i++) {
            // Satellite i is GPS with id i, C/N0 0 for the first silent ones and 30 after them,
            // elevation 40° and azimuth 10·i°, with ephemeris, almanac and used-in-fix set.
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, i, i <= silent ? 0f : 30f, 40f, 10f * i, true, true, true, false, 0f, false, 0f);
        }
        lm().simulateGnssStatus(b.build());
        Device.idle();
        return rec(view, 480, 300).bars.size();
    }
}
