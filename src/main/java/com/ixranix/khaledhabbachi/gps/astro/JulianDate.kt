/*
 * Converts between epoch milliseconds and Julian days, and gives the TT - UT offset in seconds
 * that the sun and moon models add before evaluating their series.
 */
package com.ixranix.khaledhabbachi.gps.astro

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Julian days (UT) of calendar instants, and TT - UT.
 */
object JulianDate {
    private const val UNIX_EPOCH = 2440587.5
    private const val MS_PER_DAY = 86400000.0

    /**
     * Only the instant counts, not the calendar's zone: millis 0 gives 2440587.5 and one day later
     * gives 2440588.5.
     */
    fun fromCalendar(calendar: Calendar): Double = calendar.timeInMillis / MS_PER_DAY + UNIX_EPOCH

    /** A calendar in the default time zone at that instant. */
    fun toCalendar(jd: Double): Calendar {
        val calendar = GregorianCalendar()
        calendar.timeInMillis = Math.round((jd - UNIX_EPOCH) * MS_PER_DAY)
        return calendar
    }

    /** TT - UT in seconds: the Espenak-Meeus parabola for 2005-2050, used for every year. */
    fun deltaT(jd: Double): Double {
        // t is years from 2451545.0; at t = 20 the result is about 71.6 s.
        val t = (jd - 2451545.0) / 365.25
        return 62.92 + 0.32217 * t + 0.005589 * t * t
    }
}
