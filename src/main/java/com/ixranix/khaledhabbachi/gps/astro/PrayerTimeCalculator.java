/*
 * Computes the sun's apparent equatorial position from its mean longitude, mean anomaly and
 * equation of centre. In the reverse role it drives the shared event search with a MoonModel to
 * get moonrise, transit and moonset, after working out how far the horizon sits below the
 * geometric one.
 */
package com.ixranix.khaledhabbachi.gps.astro;

/**
 * The sun model (low-precision solar theory, about 0.01 degree), and the moon's daily events.
 */
public final class PrayerTimeCalculator implements RiseSetTimes.Body {

    /**
     * The sun's apparent right ascension and declination at jd (UT).
     */
    public final EquatorialCoords computeCoords(double jd, double deltaT) {
        // Julian centuries of TT from 2451545.0, as in the moon model.
        double t = (jd + deltaT / 86400.0 - 2451545.0) / 36525.0;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        // Equation of centre; added to the mean longitude l0 it gives the true longitude.
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        // Nutation and aberration, then the true obliquity.
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        double obliquity = 23.4392911 - 0.0130042 * t + 0.00256 * Math.cos(omega);
        // The sun's latitude is taken as zero, and its parallax and semi-diameter as fixed
        // degrees.
        return EquatorialCoords.fromEcliptic(lambda, 0.0, obliquity, 0.00244, 0.2666);
    }

    public final RiseSetTimes computeTimes(EquatorialCoords coords, double jd, double deltaT) {
        return new RiseSetTimes(coords);
    }

    /**
     * Moonrise, transit and moonset (local decimal hours, NaN when absent) in slots 0, 1, 2 for
     * the local day containing jd; altitudeM lowers the horizon by its dip.
     */
    public final double[] calculateMoonTimes(double jd, double lat, double lng, float tz, int temperatureC, int pressureHpa, int altitudeM, boolean refraction) {
        // refraction: true lowers the horizon by the air's refraction (34' at 10 C and 1010 hPa); false gives geometric times.
        double depression = refraction ? 0.5667 * (pressureHpa / 1010.0) * (283.0 / (273.0 + temperatureC)) : 0.0;
        // At 20 C and 1010 hPa the refraction term is 0.5667 × 283/293, about 0.547 degree. The
        // dip then adds 0.293 degree at 100 m, and negative heights count as 0.
        depression += 0.0293 * Math.sqrt(Math.max(altitudeM, 0));
        // The moon model is the Body searched here; events adds its parallax and semi-diameter to
        // this depression.
        return RiseSetTimes.events(new MoonModel(), jd, lat, lng, tz, JulianDate.INSTANCE.deltaT(jd), depression);
    }
}
