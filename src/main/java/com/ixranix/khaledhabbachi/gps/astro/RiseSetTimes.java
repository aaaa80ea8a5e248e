/*
 * Turns equatorial coordinates into local horizon coordinates and searches one local day for a
 * body's rise, transit and set. Each Body model supplies coordinates for any Julian day. events
 * samples them hourly through sample, which subtracts the event horizon from the altitude and
 * pairs it with the hour angle, then refines every sign change by bisection. Instances only wrap
 * fixed coordinates for computePosition, which needs none of the search.
 */
package com.ixranix.khaledhabbachi.gps.astro;

/**
 * Holds a body's coordinates; also the horizon geometry and the daily-event search that the sun
 * and moon models share.
 */
public final class RiseSetTimes {
    /**
     * A model whose coordinates the event search follows through the day.
     */
    interface Body {
        EquatorialCoords computeCoords(double jd, double deltaT);
    }

    private final EquatorialCoords coords;

    RiseSetTimes(EquatorialCoords coords) {
        this.coords = coords;
    }

    /**
     * The body's altitude and azimuth at jd (UT) for the observer; timezone and deltaT do not
     * change it. The altitude is topocentric (parallax removed).
     */
    public final BodyPosition computePosition(double longitude, double latitude, double timezone, double jd, double deltaT) {
        double h = Math.toRadians(hourAngle(this.coords, jd, longitude));
        double d = Math.toRadians(this.coords.getDeclination());
        double p = Math.toRadians(latitude);
        // A body east of the meridian has a negative hour angle, hence a positive first argument
        // and an azimuth in 0..180; negative results are shifted by 360.
        double az = Math.toDegrees(MathUtil.INSTANCE.atan2(-Math.cos(d) * Math.sin(h), Math.sin(d) * Math.cos(p) - Math.cos(d) * Math.sin(p) * Math.cos(h)));
        double alt = altitude(this.coords, jd, latitude, longitude);
        // Parallax lowers the altitude by about parallax × cos(altitude): the moon at 30 degrees
        // with a parallax of 0.95 drops to about 29.18.
        alt -= this.coords.parallax * Math.cos(Math.toRadians(alt));
        return new BodyPosition(alt, az < 0 ? az + 360 : az);
    }

    /**
     * Local hour angle in degrees, -180..180, from the mean sidereal time at jd (UT).
     */
    static double hourAngle(EquatorialCoords c, double jd, double longitude) {
        double d = jd - 2451545.0;
        double t = d / 36525.0;
        // Java's % keeps the sign, so h lies in -360..360 before the fold: 370 becomes 10 and -200
        // becomes 160.
        double h = (280.46061837 + 360.98564736629 * d + 0.000387933 * t * t + longitude - c.getRightAscension()) % 360.0;
        if (h < -180) {
            h += 360;
        } else if (h >= 180) {
            h -= 360;
        }
        return h;
    }

    /**
     * Geocentric altitude in degrees.
     */
    static double altitude(EquatorialCoords c, double jd, double latitude, double longitude) {
        double h = Math.toRadians(hourAngle(c, jd, longitude));
        double d = Math.toRadians(c.getDeclination());
        double p = Math.toRadians(latitude);
        return Math.toDegrees(MathUtil.INSTANCE.asin(Math.sin(p) * Math.sin(d) + Math.cos(p) * Math.cos(d) * Math.cos(h)));
    }

    /**
     * Rise, transit and set as local decimal hours (NaN when absent) in the local day containing
     * jd. Rise and set are when the upper limb meets the horizon lowered by depression (refraction
     * plus dip, degrees). Hourly steps find each event, bisection refines it.
     */
    static double[] events(Body body, double jd, double latitude, double longitude, double tz, double deltaT, double depression) {
        // Local midnight as a UT Julian day. With tz 1 and jd 2460000.25 the floor gives 2460000,
        // and start is 2459999.4583, one hour before 0h UT.
        double start = Math.floor(jd + 0.5 + tz / 24.0) - 0.5 - tz / 24.0;
        double[] res = {Double.NaN, Double.NaN, Double.NaN};
        double[] prev = null;
        // 25 samples an hour apart cover the whole local day, including its closing midnight; only
        // the first event of each kind is kept.
        for (int i = 0; i <= 24; i++) {
            double[] cur = sample(body, start + i / 24.0, latitude, longitude, deltaT, depression);
            if (prev != null) {
                for (int k = 0; k < 2; k++) {
                    // k 0: altitude above the horizon; k 1: hour angle.
                    boolean up = prev[k] < 0 && cur[k] >= 0;
                    // Transit is the hour angle crossing zero upward. Its +180 to -180 wrap is a
                    // downward jump, and downward crossings only count for k 0, so the wrap never
                    // registers.
                    boolean down = k == 0 && prev[k] >= 0 && cur[k] < 0;
                    int slot = k == 1 ? 1 : (up ? 0 : 2);
                    if ((up || down) && Double.isNaN(res[slot])) {
                        double a = start + (i - 1) / 24.0;
                        double b = start + i / 24.0;
                        // Twenty halvings shrink the one-hour bracket to about 3.4 ms.
                        for (int n = 0; n < 20; n++) {
                            double m = (a + b) / 2;
                            // While the midpoint still has the sign from before the event, the
                            // crossing lies after it, so the lower bound moves up.
                            if ((sample(body, m, latitude, longitude, deltaT, depression)[k] < 0) == up) {
                                a = m;
                            } else {
                                b = m;
                            }
                        }
                        // Hours after local midnight: a point 0.25 day after start gives 6.0.
                        res[slot] = ((a + b) / 2 - start) * 24.0;
                    }
                }
            }
            prev = cur;
        }
        return res;
    }

    private static double[] sample(Body body, double t, double latitude, double longitude, double deltaT, double depression) {
        EquatorialCoords c = body.computeCoords(t, deltaT);
        // Event altitude: for the sun, 0.00244 - 0.2666 - 0.5667 is about -0.83 degree; for the
        // moon with parallax 0.95 and 34' of refraction it is about +0.12.
        double horizon = c.parallax - c.semiDiameter - depression;
        return new double[]{altitude(c, t, latitude, longitude) - horizon, hourAngle(c, t, longitude)};
    }
}
