/*
 * Evaluates a short periodic series for the moon's ecliptic longitude, latitude and parallax, then
 * converts them to equatorial coordinates, so the moon can serve as a Body for the shared event
 * search. In the other direction, computeSunTimes hands a PrayerTimeCalculator (the sun model) to
 * RiseSetTimes.events and reorders the result; PrayerTimeCalculator does the converse for the
 * moon.
 */
package com.ixranix.khaledhabbachi.gps.astro;

/**
 * The moon model (the almanac's low-precision series, about 0.3 degree), and the sun's daily
 * events.
 */
public final class MoonModel implements RiseSetTimes.Body {

    /**
     * The moon's geocentric right ascension and declination at jd (UT).
     */
    public final EquatorialCoords computeCoords(double jd, double deltaT) {
        // Julian centuries from 2451545.0 on the TT scale; deltaT seconds are turned into days
        // before the subtraction.
        double t = (jd + deltaT / 86400.0 - 2451545.0) / 36525.0;
        double lambda = 218.32 + 481267.881 * t
                + 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
                + 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
                - 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
        double beta = 5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
                - 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t);
        double parallax = 0.9508 + 0.0518 * cos(135.0 + 477198.87 * t) + 0.0095 * cos(259.3 - 413335.36 * t)
                + 0.0078 * cos(235.7 + 890534.22 * t) + 0.0028 * cos(269.9 + 954397.74 * t);
        double obliquity = 23.4392911 - 0.0130042 * t;
        // Longitude is not reduced to 0..360, since only its sine and cosine are used downstream.
        // The semi-diameter is 0.2725 times the parallax, about 0.26 for a parallax of 0.95.
        return EquatorialCoords.fromEcliptic(lambda, beta, obliquity, parallax, 0.2725 * parallax);
    }

    public final RiseSetTimes computeTimes(EquatorialCoords coords, double jd, double deltaT) {
        return new RiseSetTimes(coords);
    }

    /**
     * Solar noon, sunrise and sunset (local decimal hours, NaN when absent) in out[0], out[1],
     * out[2] for the local day containing jd, with the standard 34' of refraction.
     */
    public final void computeSunTimes(double[] out, double jd, double lat, double lng, float tz) {
        // events returns rise, transit, set, but out wants transit first, so the slots are swapped
        // below; out must hold at least three entries.
        double[] e = RiseSetTimes.events(new PrayerTimeCalculator(), jd, lat, lng, tz, JulianDate.INSTANCE.deltaT(jd), 0.5667);
        out[0] = e[1];
        out[1] = e[0];
        out[2] = e[2];
    }

    private static double sin(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    private static double cos(double deg) {
        return Math.cos(Math.toRadians(deg));
    }
}
