/*
 * Tests CompassFragment and its Compass view by drawing them into a recording Canvas and reading
 * back colours, positions and texts. Rec captures the dial colour, the north tick, the needle path
 * and the satellite labels, and heading() and needleAngle turn those coordinates back into
 * degrees. Each test opens the fragment from the main screen's small compass and feeds sensor and
 * GNSS data through Device. The filter buttons toggle state that persists on the fragment between
 * redraws, so each assertion depends on the presses before it.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.view.View;
import android.widget.TextView;

import com.ixranix.khaledhabbachi.gps.*;
import com.ixranix.khaledhabbachi.gps.view.viewcompass.Compass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest {
    // records what a view draws, relative to the dial's centre
    private static final class Rec extends Canvas {
        /**
         * dial keeps the colour of the first circle drawn, whatever it is; needle keeps the colour
         * of the last path drawn.
         */
        int dial, needle;
        /**
         * Holds the start point of the first line drawn, which is taken as the north tick.
         */
        float[] tick;
        /**
         * Holds the digit-only texts in drawing order, each followed by a space.
         */
        String sats = "";
        /**
         * sky holds rounded positions of the amber and light-blue circles so that the lists
         * compare exactly; sun holds the amber ones only, unrounded.
         */
        final List<String> sky = new ArrayList<>(), sun = new ArrayList<>();

        @Override public void drawCircle(float x, float y, float r, Paint p) {
            int c = p.getColor();
            if (dial == 0) dial = c;
            if (c == 0xFFFFC107) sun.add(x + "," + y); // sun amber, moon blue
            if (c == 0xFFFFC107 || c == 0xFF90CAF9) sky.add(Math.round(x) + "," + Math.round(y));
        }
        @Override public void drawLine(float x, float y, float x1, float y1, Paint p) { if (tick == null) tick = new float[]{x, y}; }
        @Override public void drawText(String t, float x, float y, Paint p) { if (t.matches("\\d+")) sats += t + " "; }
        float needleAngle; // screen angle of the needle path's middle
        @Override public void drawPath(Path path, Paint p) {
            needle = p.getColor();
            RectF b = new RectF();
            path.computeBounds(b, true);
            // atan2(x, -y) measures clockwise from screen up because y grows downward: a middle at
            // (10, 0) gives 90°, and one at (0, -10) gives 0°.
            needleAngle = (float) ((Math.toDegrees(Math.atan2(b.centerX(), -b.centerY())) + 360) % 360);
        }

        // the heading that turns the dial, from its north tick
        float heading() { return (float) ((Math.toDegrees(Math.atan2(-tick[0], -tick[1])) + 360) % 360); }
    }

    /**
     * Measures exactly 400 by 400 and lays out at the origin before drawing, so every test sees
     * the same geometry.
     */
    private static Rec rec(View v) {
        int s = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        v.measure(s, s);
        v.layout(0, 0, 400, 400);
        Rec r = new Rec();
        v.draw(r);
        return r;
    }

    private static View row(MainActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(R.id.mainFragment).requireView().findViewById(id);
    }

    /**
     * Idling lets the fragment transaction run before fr1 is looked up.
     */
    private static CompassFragment open(MainActivity a) {
        row(a, R.id.compasspetit).performClick();
        Device.idle();
        return (CompassFragment) a.getSupportFragmentManager().findFragmentById(R.id.fr1);
    }

    private static <T extends View> T find(CompassFragment f, int id) { return f.requireView().findViewById(id); }

    /**
     * With no ids this only redraws, keeping whatever toggles the earlier presses left.
     */
    private static Rec click(CompassFragment f, int... ids) {
        for (int id : ids) find(f, id).performClick();
        Device.idle();
        return rec(f.compassView);
    }

    @Test
    public void headingAndField() {
        var c = Device.start(true, true);
        CompassFragment f = open(c.get());
        TextView text = find(f, R.id.tv_MagneticField);
        View icon = find(f, R.id.iv_MagneticField);
        Device.compass(30, 48);
        assertEquals(30, MainActivity.state.getHeading(), 1);
        Rec r = rec(f.compassView);
        // A dial turned for heading 30 puts the north tick near (-0.5r, -0.87r), and atan2(0.5r,
        // 0.87r) gives back 30.
        assertEquals(30, r.heading(), 1);
        assertEquals(0xFFFF9800, r.dial);
        assertTrue(text.getText().toString().endsWith(" 48.0 \u00b5T"));
        assertEquals(View.GONE, icon.getVisibility());
        Device.compass(30, 90);
        assertEquals(Color.RED, rec(f.compassView).dial);
        assertEquals(View.VISIBLE, icon.getVisibility());

        var sensors = shadowOf(Device.app().getSystemService(SensorManager.class));
        // Pausing must unregister every sensor listener, and resuming must register them again.
        c.pause();
        assertTrue(sensors.getListeners().isEmpty());
        c.resume();
        assertFalse(sensors.getListeners().isEmpty());
        Device.compass(120, 48);
        assertEquals(120, rec(f.compassView).heading(), 1);
        // the row's small compass draws the kept heading
        assertEquals(120, rec(row(c.get(), R.id.compasspetit)).heading(), 1);
    }

    @Test
    public void buttons() {
        CompassFragment f = open(Device.start(true, true).get());
        // GPS 7, GLONASS 5, Galileo 12, BeiDou 30, SBAS 131 in the legacy PRN numbering
        Device.satellites(new int[]{GnssStatus.CONSTELLATION_GPS, GnssStatus.CONSTELLATION_GLONASS, GnssStatus.CONSTELLATION_GALILEO,
                GnssStatus.CONSTELLATION_BEIDOU, GnssStatus.CONSTELLATION_SBAS}, new int[]{7, 5, 12, 30, 131});
        // The expected labels show GLONASS 5 as 69, Galileo 12 as 312, BeiDou 30 as 230 and SBAS
        // 131 as 44.
        assertEquals("7 69 312 230 44 ", click(f).sats);
        assertEquals("69 312 230 44 ", click(f, R.id.btgps).sats);
        // btgps is pressed a second time here, which shows 7 again, while btglonass hides 69.
        assertEquals("7 312 230 44 ", click(f, R.id.btgps, R.id.btglonass).sats);
        // btglonass shows 69 again, and btoutre hides every label outside GPS and GLONASS.
        assertEquals("7 69 ", click(f, R.id.btglonass, R.id.btoutre).sats);

        int sun = click(f).sun.size();
        assertTrue(sun > 0);
        // btsun toggles: the first press hides the sun, and the second restores the same count.
        assertEquals(0, click(f, R.id.btsun).sun.size());
        assertEquals(sun, click(f, R.id.btsun).sun.size());

        assertEquals(Color.RED, click(f).needle);
        assertEquals(0xFF4CAF50, click(f, R.id.btq).needle);
        assertEquals(Color.RED, click(f, R.id.btq).needle);

        // built before a fix; the fix moves the sun, moon and Qibla to it (Qibla 277.5 from Sydney)
        List<String> before = click(f).sky;
        Device.fix(-33.87, 151.21, 0, 5, 0);
        Rec r = click(f, R.id.btq);
        assertNotEquals(before, r.sky);
        assertEquals(click(f, R.id.btmoon).sky, r.sky);
        // needleAngle is measured on screen, so adding the dial heading gives a bearing from
        // north, checked within 5°.
        assertEquals(277.5, (r.needleAngle + r.heading()) % 360, 5);
    }

    @Test
    public void fieldThresholdAndRange() {
        CompassFragment f = open(Device.start(true, true).get());
        TextView text = find(f, R.id.tv_MagneticField);
        View icon = find(f, R.id.iv_MagneticField);
        // from 0: a change <= 0.7 is ignored; outside 1..70 the warning shows
        float[] in = {0.7f, 1f, 0.2f, 70f, 70.6f, 70.8f};
        // the shown value, "!" when the warning icon shows
        String[] shows = {"", "1.0", "0.2!", "70.0", "70.0", "70.8!"};
        // A change counts from the last shown value, not the last input: 0.7 from 0 is ignored, so
        // the text stays empty; 0.2 from 1.0 shows with the warning; 70.6 from 70.0 is ignored;
        // 70.8 is 0.8 from 70.0, so it shows with the warning.
        for (int i = 0; i < in.length; i++) {
            f.onMagneticField(in[i]);
            // Keeps the last token before the µT unit; a text that does not match, such as an
            // empty one, stays whole.
            String t = text.getText().toString().replaceAll(".* (\\S+) \u00b5T$", "$1");
            assertEquals("after " + in[i], shows[i], t + (icon.getVisibility() == View.VISIBLE ? "!" : ""));
        }
    }

    @Test
    public void satelliteGroupsByPrn() {
        Compass c = new Compass(Device.app(), Robolectric.buildAttributeSet().build());
        c.toggleSattGps();
        assertEquals("00111111", shown(c));
        c.toggleSattGps(); c.toggleSattGlonass();
        assertEquals("11110011", shown(c));
        c.toggleSattGlonass(); c.toggleSattOutre();
        assertEquals("11001100", shown(c));
    }

    private static String shown(Compass c) {
        String s = "";
        // Probes the PRNs at both ends of each 32-wide range, plus 0; the expectations show GPS
        // hiding 1 to 32, GLONASS hiding 65 to 96, and the other button hiding 33 to 64, 97 and 0.
        for (int p : new int[]{1, 32, 33, 64, 65, 96, 97, 0}) s += c.isSatelliteShown(p) ? 1 : 0;
        return s;
    }
}
