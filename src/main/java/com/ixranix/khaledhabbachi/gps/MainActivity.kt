/*
 * Runs the GPS screen. Once fine location is granted, it subscribes to GPS fixes and GNSS
 * satellite status and copies each into the process-wide companion state. It then asks the speed
 * view and the small compass view to redraw. The first fix, and any connection the receiver
 * reports, start a weather download whose results come back through the WeatherCallback methods
 * and are cached to private files and preferences. The companion keeps the live activity only so
 * setHeading can trigger a redraw. Language settings are applied before the layout inflates, and a
 * change seen in onResume recreates the activity.
 */
package com.ixranix.khaledhabbachi.gps

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.ixranix.khaledhabbachi.gps.astro.SunMoonScanner
import com.ixranix.khaledhabbachi.gps.fragment.MainFragment
import com.ixranix.khaledhabbachi.gps.serviceAndInterface.callback.BooleanCallback
import com.ixranix.khaledhabbachi.gps.serviceAndInterface.callback.WeatherCallback
import com.ixranix.khaledhabbachi.gps.serviceAndInterface.service.ReceiverConnection
import com.ixranix.khaledhabbachi.gps.settings.PrefActivity
import com.ixranix.khaledhabbachi.gps.view.MoonParams
import com.ixranix.khaledhabbachi.gps.weather.JsonModel.OpenWeatherMap
import com.ixranix.khaledhabbachi.gps.weather.Model.OpenWeatherMapCurent
import java.net.URL
import java.util.Locale

class MainActivity : FragmentActivity(), WeatherCallback {
    /**
     * Registered in onCreate and unregistered in onDestroy; its static listener, set in onCreate,
     * starts a weather download whenever it reports a connection.
     */
    private val receiver = ReceiverConnection()
    // app_language and Numbers_locale as applied in onCreate; a change recreates the activity
    private var appliedLanguage: String? = null

    /**
     * Enabling or disabling the provider only flips isGpsEnabled and redraws, while every fix goes
     * through onFix.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            onFix(location)
        }

        override fun onProviderEnabled(provider: String) {
            state.isGpsEnabled = true
            refreshRow()
        }

        override fun onProviderDisabled(provider: String) {
            state.isGpsEnabled = false
            refreshRow()
        }

        // abstract below API 30, where the GPS provider still calls it
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }
    }

    /**
     * Registered with a main-looper handler in startLocation, so the state is written on the same
     * thread that draws it.
     */
    private val gnssCallback = object : GnssStatus.Callback() {
        override fun onFirstFix(ttffMillis: Int) {
            // Stored in whole seconds, truncated: 2999 ms gives 2.
            state.timeToFirstFix = ttffMillis / 1000
        }

        override fun onSatelliteStatusChanged(status: GnssStatus) {
            // The list is replaced wholesale on every status, so a satellite missing from this
            // status disappears from the state.
            state.satellites = (0 until status.satelliteCount).map { i ->
                MoonParams().apply {
                    // For example a GLONASS satellite with svid 5 gets prn 69, and an SBAS
                    // satellite with svid 120 gets 33.
                    prn = status.getSvid(i) + when (status.getConstellationType(i)) {
                        GnssStatus.CONSTELLATION_GLONASS -> 64
                        GnssStatus.CONSTELLATION_BEIDOU -> 200
                        GnssStatus.CONSTELLATION_GALILEO -> 300
                        GnssStatus.CONSTELLATION_SBAS -> -87
                        else -> 0 // GPS and QZSS as given
                    }
                    snr = status.getCn0DbHz(i)
                    azimuth = status.getAzimuthDegrees(i)
                    elevation = status.getElevationDegrees(i)
                    isUsedInFix = status.usedInFix(i)
                }
            }
            // satelliteCount counts every reported satellite, while usedSatelliteCount counts only
            // those with usedInFix true, e.g. 12 reported and 7 used.
            state.satelliteCount = status.satelliteCount
            state.usedSatelliteCount = state.satellites.count { it.isUsedInFix }
            refreshRow()
        }
    }

    /**
     * The order matters: the language is applied before setContentView so the layout inflates with
     * the chosen locale, and preferences are set before the speed unit is read and before any
     * dialog listener writes to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyLanguage()
        // Published in the companion so setHeading can reach refreshRow; a recreated activity
        // overwrites it.
        activity = this
        preferences = getSharedPreferences("settingsFile", Context.MODE_PRIVATE)
        state.speedUnit = preferences!!.getInt("speedUnit", 0)
        // The flag is only whether a magnetic-field sensor exists; hasCompass then decides which
        // dialog shows below and whether CompassFragment builds its sensor controller.
        compass = (getSystemService(Context.SENSOR_SERVICE) as SensorManager).getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
        setContentView(R.layout.activity_main)

        // Without the permission nothing subscribes yet; onRequestPermissionsResult starts
        // location once fine location is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1)
        }
        // Every connection the receiver reports tries a download; downloadWeather itself returns
        // early while there is no fix.
        ReceiverConnection.setListener(BooleanCallback { connected -> if (connected) downloadWeather() })
        registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // At most one of the two dialogs shows: the no-compass notice without a sensor, otherwise
        // the calibration hint, each until its "don't show again" button clears its flag.
        if (!hasCompass()) {
            if (preferences!!.getBoolean("AttentionNotCompass", true)) {
                AlertDialog.Builder(this).setMessage(R.string.no_compass)
                        .setPositiveButton(R.string.ok, NoOpConfirmListener())
                        .setNegativeButton(R.string.dont_show_again, DisableAttentionListener()).show()
            }
        } else if (preferences!!.getBoolean("showCalibrateCompass", true)) {
            AlertDialog.Builder(this).setMessage(R.string.calibrate_compass)
                    .setPositiveButton(R.string.ok, DialogCancelListener())
                    .setNegativeButton(R.string.dont_show_again, DisableCalibrateCompassListener()).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return, including after PrefActivity closes; map_type is kept as a string
        // preference and converted to an int here.
        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        state.mapType = settings.getString("map_type", "1")!!.toInt()
        // Compares the combined key captured in applyLanguage, e.g. "ar" with Numbers_locale going
        // from off ("arfalse") to on ("artrue") recreates the activity, which reruns onCreate and
        // applyLanguage.
        if (appliedLanguage != languageSetting(settings)) {
            recreate()
        }
    }

    override fun onDestroy() {
        // Undoes what onCreate and startLocation registered; the location listener and GNSS
        // callback are removed even if permission was never granted.
        unregisterReceiver(receiver)
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.removeUpdates(locationListener)
        locationManager.unregisterGnssStatusCallback(gnssCallback)
        // Clears the reference only if it still points here, so a recreated activity that has
        // already set itself is not wiped when the old one is destroyed afterwards.
        if (activity === this) {
            activity = null
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the actual permission rather than grantResults, so any answer that includes fine
        // location starts updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> startActivity(Intent(this, PrefActivity::class.java))
            R.id.action_speed_units -> {
                val view = layoutInflater.inflate(R.layout.dialog_speed_units, null)
                val rg = view.findViewById<RadioGroup>(R.id.rgSpeedUnits)
                (rg.getChildAt(state.speedUnit) as RadioButton).isChecked = true
                // The choice is saved as soon as a button is checked; OK and Cancel only close the
                // dialog, so Cancel keeps the new unit.
                rg.setOnCheckedChangeListener(RadioSelectionListener(rg, view))
                AlertDialog.Builder(this).setTitle(R.string.speed_units).setView(view)
                        .setPositiveButton(R.string.ok, NoOpDialogListener())
                        .setNegativeButton(R.string.cancel, CancelDialogListener()).show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Joins the language code and the number flag into one string used only for change detection,
     * e.g. "fr" and false give "frfalse".
     */
    private fun languageSetting(settings: SharedPreferences) =
            settings.getString("app_language", "") + settings.getBoolean("Numbers_locale", false)

    private fun applyLanguage() {
        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        appliedLanguage = languageSetting(settings)
        val language = settings.getString("app_language", "")!!
        // An empty language follows the system's first locale, "ar" gets a numbering-system
        // extension, and any other code is used as a bare language.
        val locale = when {
            language.isEmpty() -> Resources.getSystem().configuration.locales[0]
            // Arabic-Indic digits only when Numbers_locale is checked
            language == "ar" -> Locale.forLanguageTag(if (settings.getBoolean("Numbers_locale", false)) "ar-u-nu-arab" else "ar-u-nu-latn")
            else -> Locale(language)
        }
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        // Set from the resolved locale, so an Arabic system locale with an empty language setting
        // also sets it.
        ifDirectionArabic = locale.language == "ar"
    }

    @SuppressLint("MissingPermission")
    private fun startLocation() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Seeds the flag here because the listener only reports later changes.
        state.isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // At most one fix per 1000 ms with no minimum distance, delivered on the calling main
        // thread's looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener)
        locationManager.registerGnssStatusCallback(gnssCallback, Handler(Looper.getMainLooper()))
    }

    /**
     * Copies one fix into the shared state, converts the speed, recomputes declination and
     * locality, then redraws. The first fix also triggers the weather download, which refuses to
     * run before it.
     */
    private fun onFix(location: Location) {
        val firstFix = !state.hasFix
        // Keeps the latitude from before this fix, which is noFixLatitude on the first one.
        state.referenceLatitude = state.latitude
        state.latitude = location.latitude
        state.longitude = location.longitude
        state.altitude = location.altitude
        state.accuracy = location.accuracy
        // m/s to km/h or mph
        state.speed = Math.round(location.speed * if (state.speedUnit == 0) 3.6f else 2.2369363f)
        state.bearing = location.bearing
        state.isGpsEnabled = true
        state.hasFix = true
        state.declination = SunMoonScanner().magneticDeclination(location.latitude, location.longitude, location.altitude)
        try {
            // The Geocoder call is made on the main thread for every fix; a null or empty result
            // keeps the previous locality.
            locality = Geocoder(this).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.locality ?: locality
        } catch (e: Exception) {
            // no geocoder service: the locality stays as it was
        }
        refreshRow()
        if (firstFix) {
            downloadWeather()
        }
    }

    /**
     * Null while the fragment is not in the layout, so callers use safe calls.
     */
    private fun mainFragment() = supportFragmentManager.findFragmentById(R.id.mainFragment) as MainFragment?

    private fun refreshRow() {
        // Only marks the two views dirty; either may be absent, in which case nothing happens.
        mainFragment()?.gpsSpeedView?.invalidate()
        findViewById<View>(R.id.compasspetit)?.invalidate()
    }

    /**
     * Fetches the forecast and the current weather on a background thread once a fix is known
     * and the network is up; the results reach the WeatherCallback methods on the main thread.
     */
    private fun downloadWeather() {
        // Both conditions are checked here because this is reached from the first fix and from the
        // connectivity listener, and either can come first.
        if (state.latitude == noFixLatitude || !ReceiverConnection.isConnected(this)) {
            return
        }
        // A weatherBaseUrl preference overrides the built-in base; the endpoint names are appended
        // directly, so the base must end with a separator.
        val base = preferences!!.getString("weatherBaseUrl", getString(R.string.weather_base_url))
        val query = "?lat=${state.latitude}&lon=${state.longitude}&units=metric&appid=${getString(R.string.weather_api_key)}"
        val handler = Handler(Looper.getMainLooper())
        // Both requests run in sequence on one plain thread. If either fails, only onFailure is
        // posted, so current and forecast data are applied together or not at all.
        Thread {
            try {
                val forecast = Gson().fromJson(URL(base + "forecast" + query).readText(), OpenWeatherMap::class.java)
                val current = Gson().fromJson(URL(base + "weather" + query).readText(), OpenWeatherMapCurent::class.java)
                handler.post {
                    onCurrentWeatherLoaded(current)
                    onWeatherLoaded(forecast)
                }
            } catch (e: Exception) {
                handler.post { onFailure(e) }
            }
        }.start()
    }

    override fun onWeatherLoaded(forecast: OpenWeatherMap) {
        // Overwrites the forecast cache and records the place and time that forecastLocation and
        // lastUpdateTime read; the weather fragment is updated only while it is resumed.
        openFileOutput("weather.data", Context.MODE_PRIVATE).use { it.write(Gson().toJson(forecast).toByteArray()) }
        preferences!!.edit().putString("weatherPlace", forecast.city.name)
                .putLong("weatherTime", System.currentTimeMillis()).apply()
        mainFragment()?.weatherFragment?.takeIf { it.isResumed }?.updateForecast(forecast)
    }

    override fun onCurrentWeatherLoaded(currentWeather: OpenWeatherMapCurent) {
        // Only cached to a file; no view is updated from here.
        openFileOutput("curent_weather.data", Context.MODE_PRIVATE).use { it.write(Gson().toJson(currentWeather).toByteArray()) }
    }

    /**
     * The caches written before stay as they are.
     */
    override fun onFailure(e: Exception) {
        Log.w("MainActivity", "weather download failed", e)
    }

    class DialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.cancel()
        }
    }


    class DisableAttentionListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            // Turns off the no-compass notice for later launches through the companion
            // preferences, so onCreate must have set them.
            val edit = preferences!!.edit()
            edit.putBoolean("AttentionNotCompass", false)
            edit.apply()
        }
    }

    class DisableCalibrateCompassListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            // Turns off the calibration hint for later launches.
            val edit = preferences!!.edit()
            edit.putBoolean("showCalibrateCompass", false)
            edit.apply()
        }
    }

    private class RadioSelectionListener(private val rg: RadioGroup, private val parentView: View) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            // The checked button's position in the group is the speed-unit index, which
            // setSpeedUnits saves at once.
            val index = rg.indexOfChild(parentView.findViewById(checkedId))
            setSpeedUnits(index)
        }
    }

    private class CancelDialogListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private class NoOpDialogListener : DialogInterface.OnClickListener {

        /**
         * Does nothing; the AlertDialog button closes the dialog on its own.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    class NoOpConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
        }
    }

    // Returns the given value unchanged
    class IdentityFloatFunction : (Float) -> Float {
        override fun invoke(value: Float): Float {
            return value
        }
    }

    /**
     * The app's one store of position, GNSS and settings values, read from Java as
     * MainActivity.state.getX().
     */
    class ActivityState {
        /**
         * The settings file opened in onCreate or CompassFragment; the companion's preferences
         * property reads and writes this field.
         */
        var preferences: SharedPreferences? = null
        /**
         * Starts at noFixLatitude, which downloadWeather uses to tell that no fix has arrived.
         */
        var latitude = noFixLatitude
        var longitude = 0.0
        var altitude = 0.0
        var accuracy = 0f
        // the last fix's speed in speedUnit (0 km/h, 1 mph)
        var speed = 0
        /**
         * Loaded in onCreate and changed through setSpeedUnits; since speed is converted when a
         * fix is stored, a change shows only from the next fix.
         */
        var speedUnit = 0
        var bearing = 0f
        /**
         * Written only through setHeading from the compass sensor.
         */
        var heading = 0f
        var timeToFirstFix = 0
        var isGpsEnabled = false
        /**
         * Exposed to Java as hasFix() instead of getHasFix().
         */
        @get:JvmName("hasFix")
        var hasFix = false
        // the satellites of the last GNSS status, numbered in the legacy PRN ranges (GLONASS
        // svid + 64, BeiDou svid + 200, Galileo svid + 300, SBAS svid - 87), with C/N0 as the SNR
        var satellites: List<MoonParams> = ArrayList()
        var satelliteCount = 0
        var usedSatelliteCount = 0
        var declination = 0f
        var referenceLatitude = noFixLatitude
        /**
         * Refreshed from the map_type preference in each onResume.
         */
        var mapType = 1
    }

    companion object {
        /**
         * A static field for Java, so one ActivityState lives for the whole process and outlives
         * any single activity.
         */
        @JvmField
        val state = ActivityState()
        var rtl = false
        var ifDirectionArabic = false
        var locality = ""
        // the latitude that means "no fix yet"
        const val noFixLatitude = 0.0
        private var compass = false
        private var activity: MainActivity? = null

        /**
         * Delegates to state so Java and Kotlin callers share one store; CompassFragment fills it
         * if it is still null.
         */
        var preferences: SharedPreferences?
            get() = state.preferences
            set(value) {
                state.preferences = value
            }
        val latitude get() = state.latitude
        val longitude get() = state.longitude
        val altitude get() = state.altitude
        /**
         * The fix accuracy as reported by Location, in metres.
         */
        val error get() = state.accuracy
        val visibleSatellites get() = state.satelliteCount
        val fixedSatellites get() = state.usedSatelliteCount

        fun hasCompass() = compass

        /**
         * Stores the heading and, while an activity is alive, redraws the speed row and the small
         * compass.
         */
        fun setHeading(heading: Float) {
            state.heading = heading
            activity?.refreshRow()
        }

        fun setSpeedUnits(index: Int) {
            state.speedUnit = index
            // Persists through apply, so preferences must already be set.
            preferences!!.edit().putInt("speedUnit", index).apply()
        }

        /**
         * Empty until the first forecast is saved or while preferences are unset.
         */
        fun forecastLocation() = preferences?.getString("weatherPlace", "") ?: ""

        /**
         * Minutes since the weather cache was written, 0 before the first download.
         */
        fun lastUpdateTime(): Long {
            val now = System.currentTimeMillis()
            // Using now as the default gives 0 before any download; a cache written 150000 ms ago
            // gives 2, as the division truncates.
            return (now - (preferences?.getLong("weatherTime", now) ?: now)) / 60000
        }
    }
}
