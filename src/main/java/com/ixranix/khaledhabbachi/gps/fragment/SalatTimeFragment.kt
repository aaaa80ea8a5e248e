/*
 * Shows one day's sun and moon times, the Gregorian date, the moon phase and the current position
 * readouts, and lets the user step the day forward or back. createView records today's Julian day
 * in UTC and the local zone offset once, then calls updateTimes. updateTimes recomputes every
 * value for that base day plus dayOffset. The next and previous buttons only change dayOffset and
 * call updateTimes again. Position values come from static fields on MainActivity.
 */
package com.ixranix.khaledhabbachi.gps.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixranix.khaledhabbachi.gps.MainActivity
import com.ixranix.khaledhabbachi.gps.R
import com.ixranix.khaledhabbachi.gps.astro.CelestialState
import com.ixranix.khaledhabbachi.gps.astro.JulianDate
import com.ixranix.khaledhabbachi.gps.astro.MoonModel
import com.ixranix.khaledhabbachi.gps.astro.PrayerTimeCalculator
import com.ixranix.khaledhabbachi.gps.astro.SunMoonScanner
import com.ixranix.khaledhabbachi.gps.view.ViewMoonPhase
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * A simple [Fragment] subclass.
 */
class SalatTimeFragment : androidx.fragment.app.Fragment() {
    /**
     * Hours from UTC, taken once when the view is created. For example, -16200000 ms becomes -4.5.
     * It stays fixed while the user steps through days.
     */
    private var timeZoneOffset: Float = 0f
    /**
     * Base Julian day from view creation. updateTimes adds dayOffset to it and never overwrites
     * it.
     */
    private var julianDay: Double = 0.0
    private var gregorianDate: String? = null
    /**
     * Days away from the base day. The previous button stops at -7, and the next button has no
     * upper limit.
     */
    var dayOffset: Int = 0
    private var monthNames: Array<String>? = null
    private var weekDays: Array<String>? = null
    private var moonPhaseTextView: TextView? = null
    private var gregorianDateView: TextView? = null
    private var moonPhaseView: ViewMoonPhase? = null
    private var sunriseView: TextView? = null
    private var sunsetView: TextView? = null
    private var meridianView: TextView? = null
    private var moonriseView: TextView? = null
    private var moonsetView: TextView? = null
    private var cache: HashMap<*, *>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container);
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val v = inflater.inflate(R.layout.fragment_salat_time, container, false)
        // With no fix, no view fields are bound and no listeners are set. Because of this,
        // updateTimes, which dereferences those fields with !!, never runs.
        if (MainActivity.latitude == MainActivity.noFixLatitude) {
            return v
        }

        moonPhaseView = v.findViewById(R.id.iv_moon_phase)
        sunriseView = v.findViewById(R.id.tv_sunrise)
        sunsetView = v.findViewById(R.id.tv_sunset)
        meridianView = v.findViewById(R.id.tv_the_meridian)
        moonriseView = v.findViewById(R.id.tv_moonrise)
        moonsetView = v.findViewById(R.id.tv_moonset)
        moonPhaseTextView = v.findViewById(R.id.tv_moon_phase)
        gregorianDateView = v.findViewById(R.id.tv_gregorian_calendar)

        val font = Typeface.createFromAsset(context!!.assets, "fonts/arab.ttf")
        gregorianDateView!!.typeface = font
        monthNames = context!!.resources.getStringArray(R.array.calendar_months)
        weekDays = context!!.resources.getStringArray(R.array.week_days)

        moonPhaseView!!.setIsText(true)

        // Built from a calendar holding the current instant in UTC.
        julianDay = JulianDate.fromCalendar(GregorianCalendar(TimeZone.getTimeZone("UTC")))
        // getOffset at the current instant includes any daylight saving in effect then.
        timeZoneOffset = TimeZone.getDefault().getOffset(Date().time) / 3600000f
        updateTimes()
        v.findViewById<ImageView>(R.id.ivNext).setOnClickListener {
                dayOffset++
                updateTimes()
        }
        v.findViewById<ImageView>(R.id.ivPrevious).setOnClickListener {
                // Keeps the user from going back more than seven days.
                if (dayOffset > -7) {
                    dayOffset--
                    updateTimes()
                }
        }

        val latitude = v.findViewById<TextView>(R.id.tvLatitude)
        val longitude = v.findViewById<TextView>(R.id.tvLongitude)
        val altitude = v.findViewById<TextView>(R.id.tvAltitude)
        val satellites = v.findViewById<TextView>(R.id.tvSatellites)
        val error = v.findViewById<TextView>(R.id.tvError)
        val declination = v.findViewById<TextView>(R.id.tvDeclination)
        // Declination is computed once per view from the current fix, not for each stepped day.
        val degrees = SunMoonScanner().magneticDeclination(MainActivity.latitude, MainActivity.longitude, MainActivity.altitude)
        val magneticDeclination = String.format(Locale.ENGLISH, "%.1f%s", degrees, context!!.getString(R.string.unit_degree))
        val errorRate = String.format(Locale.ENGLISH, "%d %s", MainActivity.error.toInt(), context!!.getString(R.string.unit_metr))

        // Display user latitude
        latitude.text = formatLatitude(MainActivity.latitude)

        // Display user longitude
        longitude.text = formatLongitude(MainActivity.longitude)

        // User altitude
        val alt = String.format(Locale.ENGLISH, "%d %s", MainActivity.altitude.toInt(), context!!.getString(R.string.unit_metr))
        altitude.text = alt

        // Satellites number
        satellites.text = "${MainActivity.visibleSatellites}/${MainActivity.fixedSatellites}"

        // Error rate
        error.text = errorRate

        declination.text = magneticDeclination
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied each time onDestroyView runs.
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Zero counts as north. formatDegrees prints absolute values, so the sign shows only through
     * the chosen string.
     */
    protected fun formatLatitude(latitude: Double): String {
        return if (latitude >= 0)
            context!!.getString(R.string.location_north, formatDegrees(latitude))
        else
            context!!.getString(R.string.location_south, formatDegrees(latitude))
    }

    /**
     * Zero counts as east. The sign is carried only by the chosen string, as in formatLatitude.
     */
    protected fun formatLongitude(longitude: Double): String {
        return if (longitude >= 0)
            context!!.getString(R.string.location_east, formatDegrees(longitude))
        else
            context!!.getString(R.string.location_west, formatDegrees(longitude))
    }

    /**
     * Splits decimal degrees by truncation. For example, 36.8065 gives 36 degrees and 2903 total
     * seconds, which is 48 minutes and 23 seconds. Negative input truncates toward zero, so every
     * part is negative and abs drops the sign.
     */
    private fun formatDegrees(latitude: Double): String {
        val degrees = latitude.toInt()
        val totalSeconds = ((latitude - degrees) * 3600).toInt()
        val min = totalSeconds / 60
        val sec = totalSeconds % 60
        return "${Math.abs(degrees)}°${Math.abs(min)}'${Math.abs(sec)}\""
    }

    private fun updateTimes() {
        // Local value shadows the field, so the base day stays unchanged between calls.
        val julianDay = this.julianDay + dayOffset

        val deltaT = JulianDate.deltaT(julianDay)
        val model = MoonModel()
        // computeSunTimes fills this array. Slot 0 is read as meridian, 1 as sunrise and 2 as
        // sunset, all in hours.
        val prayerTimes = DoubleArray(3)
        model.computeSunTimes(prayerTimes, julianDay, MainActivity.latitude, MainActivity.longitude, timeZoneOffset)

        val calendar = JulianDate.toCalendar(julianDay)
        // Formats the date as day, month number and year separated by spaces. It is then split so
        // localized week-day and month names can be put back around the numbers.
        val dateText = String.format(Locale.ENGLISH, "%1\$td %1\$tm %1\$tY", Date(calendar.timeInMillis))
        val parts = " ".toRegex().split(dateText).dropLastWhile { it.isEmpty() }.toTypedArray()
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so weekDays is indexed with Sunday at 0.
        val weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1
        // The month field "03" becomes index 2 in monthNames.
        gregorianDate = "${weekDays!![weekDay]} ${parts[0]} ${monthNames!![parts[1].toInt() - 1]} ${parts[2]}"
        gregorianDateView!!.text = gregorianDate
        val meridian = formatTime(prayerTimes[0])
        val sunrise = formatTime(prayerTimes[1])
        val sunset = formatTime(prayerTimes[2])
        sunriseView!!.text = sunrise
        meridianView!!.text = meridian
        sunsetView!!.text = sunset

        val celestialState = CelestialState(julianDay, MainActivity.latitude, MainActivity.longitude, MainActivity.altitude, deltaT)
        val halfCosine = celestialState.halfCosine

        moonPhaseView!!.setMoonPhase(halfCosine)
        gregorianDateView!!.text = gregorianDate

        val calc = PrayerTimeCalculator()
        // Of the returned slots, 0 is shown as moonrise, 2 as moonset, and 1 goes to the
        // moon-phase text view.
        val moonTimes = calc.calculateMoonTimes(julianDay, MainActivity.latitude, MainActivity.longitude, timeZoneOffset, 25, 1010, MainActivity.altitude.toInt(), true)
        moonriseView!!.text = formatTime(moonTimes[0])
        moonsetView!!.text = formatTime(moonTimes[2])
        moonPhaseTextView!!.text = formatTime(moonTimes[1])
    }

    /**
     * Turns fractional hours into HH:mm, rounding to the nearest minute. For example, 5.9999 gives
     * 59.994 minutes, which rounds to 60 and carries to 06:00.
     */
    private fun formatTime(time: Double): String {
        var hour = Math.floor(time).toInt()
        var minute = Math.rint((time - hour) * 60).toInt()
        if (minute >= 60) {
            hour++
            minute = 0
        }
        // A carry from 23.995 (23 hours, 60 minutes) reaches hour 24 and wraps to 00:00.
        if (hour >= 24) {
            hour = 0
        }
        val hours = String.format(Locale.ENGLISH, "%02d", hour)
        val minutes = String.format(Locale.ENGLISH, "%02d", minute)
        return "$hours:$minutes"
    }
}
