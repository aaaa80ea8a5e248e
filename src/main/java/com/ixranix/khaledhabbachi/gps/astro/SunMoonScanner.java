/*
 * Samples the current day at each full hour, builds a CelestialState for each instant, and appends
 * the sun and moon positions that lie above the horizon to the caller's lists, which are not
 * cleared first. magneticDeclination reads Android's geomagnetic model for the given point at the
 * current time.
 */
package com.ixranix.khaledhabbachi.gps.astro;

import android.hardware.GeomagneticField;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public final class SunMoonScanner {
    public final float magneticDeclination(double lat, double lng, double altitude) {
        return new GeomagneticField((float) lat, (float) lng, (float) altitude, new Date().getTime()).getDeclination();
    }

    public final void collectSunMoon(List<BodyPosition> resSun, List<BodyPosition> resMoon, double latitude, double longitude, double timezone) {
        GregorianCalendar calendar = new GregorianCalendar();
        // Sample every full hour of the current day
        for (int hour = 0; hour <= 23; hour++) {
            // The calendar keeps the date it had when created; only hour, minute and second are
            // overwritten, which gives 24 instants.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            double julianDay = JulianDate.INSTANCE.fromCalendar(calendar);
            double deltaT = JulianDate.INSTANCE.deltaT(julianDay);
            CelestialState s = new CelestialState(julianDay, latitude, longitude, timezone, deltaT);
            BodyPosition moonPosition = s.getMoonPosition();
            BodyPosition sunPosition = s.getSunPosition();
            // An altitude of exactly 0 counts as below the horizon.
            if (moonPosition.getAltitude() > 0) {
                resMoon.add(moonPosition);
            }
            if (sunPosition.getAltitude() > 0) {
                resSun.add(sunPosition);
            }
        }
    }
}
