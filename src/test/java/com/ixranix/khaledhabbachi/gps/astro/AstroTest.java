/*
 * Checks the astro code against almanac figures for New York on 8 April 2024, against a full moon,
 * against the Qibla bearing from London and against the Julian day of J2000. It also compares
 * MathUtil's inverse trig, log, exp and pow with java.lang.Math over grids of inputs. Times are
 * local decimal hours, and their tolerances are minutes written in hours.
 */
package com.ixranix.khaledhabbachi.gps.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class AstroTest {
    private static final MathUtil M = MathUtil.INSTANCE;
    // New York City, 8 April 2024, local times at UT-4 (daylight time).
    private static final double NY_LAT = 40.7128;
    private static final double NY_LNG = -74.0060;
    private static final float NY_TZ = -4f;

    private static double utc(int year, int month, int day, int hour, int minute) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the milliseconds and every unset field, so the Julian day depends only on
        // the values set here; the month is shifted because Calendar months start at 0.
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return JulianDate.INSTANCE.fromCalendar(c);
    }

    private static double hm(int hour, int minute) {
        // Gives decimal hours: hm(6, 27) is 6.45.
        return hour + minute / 60.0;
    }

    // 23:30 local time, already 9 April in UT: the local day is still the 8th.
    private static final double NY_JD = utc(2024, 4, 9, 3, 30);

    // --- Almanac figures ---

    @Test
    public void sunTimesMatchAlmanac() {
        double[] out = new double[3];
        new MoonModel().computeSunTimes(out, NY_JD, NY_LAT, NY_LNG, NY_TZ);
        // 2 / 60.0 is a two-minute tolerance in hours.
        assertEquals(hm(12, 58), out[0], 2 / 60.0);
        assertEquals(hm(6, 27), out[1], 2 / 60.0);
        assertEquals(hm(19, 29), out[2], 2 / 60.0);
    }

    @Test
    public void moonTimesMatchAlmanac() {
        double[] t = new PrayerTimeCalculator().calculateMoonTimes(NY_JD, NY_LAT, NY_LNG, NY_TZ, 10, 1010, 0, true);
        // The tolerance is five minutes, and t[1] is not checked.
        assertEquals(hm(6, 22), t[0], 5 / 60.0);
        assertEquals(hm(19, 40), t[2], 5 / 60.0);
    }

    // --- Moon phase ---

    @Test
    public void halfCosineIsOneAtFullMoon() {
        // Full moon of 25 January 2024, 17:54 UT.
        double jd = utc(2024, 1, 25, 17, 54);
        CelestialState s = new CelestialState(jd, NY_LAT, NY_LNG, 0, JulianDate.INSTANCE.deltaT(jd));
        assertEquals(1.0, s.getHalfCosine(), 1e-3);
    }

    // --- Qibla ---

    @Test
    public void qiblaFromLondon() {
        // JD 2451545.0 is J2000 noon, and deltaT is passed here directly as 64 instead of coming
        // from JulianDate.
        CelestialState s = new CelestialState(2451545.0, 51.5074, -0.1278, 0, 64);
        assertEquals(119.0, s.getQiblaDirection().getAzimuth(), 0.5);
    }

    // --- Julian day ---

    @Test
    public void julianDayOfJ2000() {
        assertEquals(2451545.0, utc(2000, 1, 1, 12, 0), 1e-9);
        // 946728000000 ms is 10957 days plus 12 hours after the Unix epoch, which is 2000-01-01
        // 12:00 UTC, so toCalendar inverts fromCalendar.
        assertEquals(946728000000L, JulianDate.INSTANCE.toCalendar(2451545.0).getTimeInMillis());
    }

    // --- MathUtil against java.lang.Math ---

    @Test
    public void inverseTrigMatchesMath() {
        // Quarter steps are exact in binary, so the 25 by 25 grid hits both axes and the origin
        // exactly.
        for (double y = -3; y <= 3; y += 0.25) {
            for (double x = -3; x <= 3; x += 0.25) {
                assertEquals(Math.atan2(y, x), M.atan2(y, x), 1e-7);
            }
        }
        for (double v = -1; v <= 1; v += 0.05) {
            assertEquals(Math.asin(v), M.asin(v), 1e-7);
            assertEquals(Math.acos(v), M.acos(v), 1e-7);
        }
    }

    @Test
    public void lnExpPowMatchMath() {
        for (double v = 0.01; v < 50; v *= 1.7) {
            assertEquals(Math.log(v), M.ln(v), 1e-12);
            // pow and exp use a tolerance of 1e-12 relative to the true value, because their
            // results span many orders of magnitude.
            assertEquals(Math.pow(v, 1.5), M.pow(v, 1.5), 1e-12 * Math.pow(v, 1.5));
            assertEquals(Math.pow(v, -3), M.pow(v, -3), 1e-12 * Math.pow(v, -3));
        }
        for (double v = -5; v <= 5; v += 0.5) {
            assertEquals(Math.exp(v), M.exp(v), 1e-12 * Math.exp(v));
        }
        // An argument outside [-1, 1] must give NaN, as Math.asin does.
        assertTrue(Double.isNaN(M.asin(2)));
    }
}
