/*
 * Draws a rotating sky chart. Each object's azimuth minus the current heading sets its angle from
 * screen-up, and 90 minus its elevation, scaled so that 90 degrees equals the radius, sets its
 * distance from the centre. Sun and moon tracks and the Qibla bearing are computed by initialize
 * for the current fix, and onDraw recomputes them whenever the fix moves. Satellites are read
 * straight from MainActivity.state on every draw. The toggle methods only flip flags, which take
 * effect on the next draw.
 */
package com.ixranix.khaledhabbachi.gps.view.viewcompass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.astro.BodyPosition;
import com.ixranix.khaledhabbachi.gps.astro.CelestialState;
import com.ixranix.khaledhabbachi.gps.astro.JulianDate;
import com.ixranix.khaledhabbachi.gps.astro.SunMoonScanner;
import com.ixranix.khaledhabbachi.gps.view.MoonParams;
import com.ixranix.khaledhabbachi.gps.view.MyView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Sky dial turned by the heading: the centre is the zenith, the rim the horizon. Satellites, the
 * sun's and the moon's hourly positions sit at their azimuth and elevation; the needle points to
 * north or to the Qibla.
 */
public final class Compass extends MyView {
    private static final String[] CARDINALS = {"N", "E", "S", "W"};

    private final PathFactory pathFactory = new PathFactory();
    private final List<BodyPosition> sunList = new ArrayList<>();
    private final List<BodyPosition> moonList = new ArrayList<>();
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Heading supplied by setHed; it replaces the shared state's heading whenever isText() is
     * true.
     */
    private float hed;
    private double qibla;
    // the fix that initialize() computed for
    private double lat, lng;
    private boolean magneticFieldError;
    private boolean showGps = true;
    private boolean showGlonass = true;
    private boolean showOther = true;
    private boolean showSun = true;
    private boolean north = true;

    public Compass(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.set(getGridPaint());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        initialize();
    }

    /**
     * Recomputes today's hourly sun and moon positions above the horizon and the Qibla bearing at
     * the current fix.
     */
    public void initialize() {
        lat = MainActivity.state.getLatitude();
        lng = MainActivity.state.getLongitude();
        // Current offset in hours, including any daylight saving: 3600000 ms gives 1.0.
        double tzHours = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
        // Both lists are emptied before the scanner fills them for the new fix.
        sunList.clear();
        moonList.clear();
        new SunMoonScanner().collectSunMoon(sunList, moonList, lat, lng, tzHours);
        double jd = JulianDate.INSTANCE.fromCalendar(new GregorianCalendar());
        // The Qibla bearing is taken at the moment of this call and is not refreshed until the fix
        // changes.
        qibla = new CelestialState(jd, lat, lng, tzHours, JulianDate.INSTANCE.deltaT(jd)).getQiblaDirection().getAzimuth();
    }

    public void setHed(float heading) {
        this.hed = heading;
        invalidate();
    }

    public void setMagneticFieldError(boolean error) {
        // Nothing is invalidated here; the red dial appears on the next draw.
        this.magneticFieldError = error;
    }

    public void toggleSattGps() {
        showGps = !showGps;
    }

    public void toggleSattGlonass() {
        showGlonass = !showGlonass;
    }

    public void toggleSattOutre() {
        showOther = !showOther;
    }

    public void toggleSun() {
        showSun = !showSun;
    }

    public void toggleNorth() {
        north = !north;
    }

    /**
     * PRN 1-32 is GPS, 65-96 GLONASS, any other number "other".
     */
    public boolean isSatelliteShown(int prn) {
        // PRN 70 follows the GLONASS toggle, while 33 or 120 follow the other toggle.
        if (prn >= 1 && prn <= 32) {
            return showGps;
        }
        if (prn >= 65 && prn <= 96) {
            return showGlonass;
        }
        return showOther;
    }

    // screen offset from the centre for an azimuth (degrees from screen up, clockwise)
    private static float[] toXY(double azimuth, float dist) {
        double a = Math.toRadians(azimuth);
        // Screen y grows downward, so azimuth 0 maps straight up and 90 maps to the right: dist 10
        // at 90 gives 10, 0.
        return new float[]{(float) (dist * Math.sin(a)), (float) (-dist * Math.cos(a))};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Exact comparison with the fix that initialize used; any change in the shared position
        // rebuilds the tracks and the bearing.
        if (lat != MainActivity.state.getLatitude() || lng != MainActivity.state.getLongitude()) {
            initialize();
        }
        float r = getRadius();
        float heading = isText() ? hed : MainActivity.state.getHeading();
        // Symbol size unit, so dots, stars and labels all scale with the dial.
        float s = r / 14;
        canvas.save();
        canvas.translate(getPX(), getPY());

        // horizon, 30 and 60 degree elevation rings, a tick every 30 degrees
        dialPaint.setColor(magneticFieldError ? Color.RED : getGridPaint().getColor());
        canvas.drawCircle(0, 0, r, dialPaint);
        // With distance r × (90 - elevation) / 90, elevation 30 lands at 2r/3 and 60 at r/3.
        canvas.drawCircle(0, 0, r * 2 / 3, dialPaint);
        canvas.drawCircle(0, 0, r / 3, dialPaint);
        for (int a = 0; a < 360; a += 30) {
            float[] p = toXY(a - heading, r);
            // Ticks run from 0.9r to the rim; subtracting the heading keeps the heading's
            // direction at the top.
            float[] q = toXY(a - heading, r * 0.9f);
            canvas.drawLine(p[0], p[1], q[0], q[1], dialPaint);
        }

        if (isText()) {
            labelPaint.setTextSize(r * 0.12f);
            for (int i = 0; i < 4; i++) {
                labelPaint.setColor(i == 0 ? Color.RED : ContextCompat.getColor(getContext(), R.color.textColor));
                // Letters sit at 0.78r; heading 90 puts N at -90, the left side. Adding a third of
                // the text size lowers the baseline so the letter roughly centres on its point.
                float[] p = toXY(i * 90 - heading, r * 0.78f);
                canvas.drawText(CARDINALS[i], p[0], p[1] + labelPaint.getTextSize() / 3, labelPaint);
            }
        }

        // sun amber, moon light blue, both as dots
        fillPaint.setColor(Color.parseColor("#FFC107"));
        if (showSun) {
            for (BodyPosition b : sunList) {
                float[] p = toXY(b.getAzimuth() - heading, (float) (r * (90 - b.getAltitude()) / 90));
                canvas.drawCircle(p[0], p[1], s * 0.6f, fillPaint);
            }
        }
        fillPaint.setColor(Color.parseColor("#90CAF9"));
        // Moon positions are drawn whatever the sun toggle says.
        for (BodyPosition b : moonList) {
            float[] p = toXY(b.getAzimuth() - heading, (float) (r * (90 - b.getAltitude()) / 90));
            canvas.drawCircle(p[0], p[1], s * 0.6f, fillPaint);
        }

        // satellites: star when used in the fix, diamond otherwise, coloured by SNR
        getActiveTextSatPaint().setTextSize(s * 1.4f);
        for (MoonParams sat : MainActivity.state.getSatellites()) {
            if (!isSatelliteShown(sat.getPrn())) {
                continue;
            }
            float[] p = toXY(sat.getAzimuth() - heading, r * (90 - sat.getElevation()) / 90);
            fillPaint.setColor(colorForValue(sat.getSnr()));
            // Used satellites get a five-point star of outer radius s and inner radius s/2; others
            // get a four-sided polygon of radius 0.8s.
            Path shape = sat.isUsedInFix()
                    ? pathFactory.createStar(p[0], p[1], s, s / 2, 5)
                    : pathFactory.createPolygon(p[0], p[1], s * 0.8f, 4);
            canvas.drawPath(shape, fillPaint);
            if (isText()) {
                canvas.drawText("" + sat.getPrn(), p[0], p[1] - s * 1.2f, getActiveTextSatPaint());
            }
        }

        // needle: red to north, green to the Qibla
        double dir = (north ? 0 : qibla) - heading;
        // The needle's screen angle is 0 for north or the Qibla azimuth, less the heading.
        float[] tip = toXY(dir, r * 0.7f);
        // The tip 0.7r out, the tail 0.3r back and two side points 0.06r to either side of the
        // centre form a thin kite.
        float[] left = toXY(dir - 90, r * 0.06f);
        float[] tail = toXY(dir + 180, r * 0.3f);
        float[] right = toXY(dir + 90, r * 0.06f);
        Path needle = new Path();
        needle.moveTo(tip[0], tip[1]);
        needle.lineTo(left[0], left[1]);
        needle.lineTo(tail[0], tail[1]);
        needle.lineTo(right[0], right[1]);
        needle.close();
        fillPaint.setColor(north ? Color.RED : Color.parseColor("#4CAF50"));
        canvas.drawPath(needle, fillPaint);
        // Balances the save above, undoing the translate.
        canvas.restore();

        if (isText()) {
            // Requesting another draw here keeps the dial redrawing every frame while isText()
            // holds, so heading and satellite changes show without any outside invalidation.
            invalidate();
        }
    }
}
