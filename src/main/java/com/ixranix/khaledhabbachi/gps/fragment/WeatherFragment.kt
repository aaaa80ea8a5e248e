/*
 * Shows cached weather: on each resume it reads a forecast JSON file in the background, parses it
 * with Gson and fills the large display plus up to 32 child day fragments. Only after that does it
 * read the current-weather JSON file, and it lets that reading overwrite the large display when it
 * is recent enough. The two loads are chained: the forecast task's result triggers the current
 * task through updateForecast. All display methods write into the view fields set in onCreateView,
 * so they rely on the view having been created first.
 */
package com.ixranix.khaledhabbachi.gps.fragment

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixranix.khaledhabbachi.gps.MainActivity
import com.ixranix.khaledhabbachi.gps.R
import com.ixranix.khaledhabbachi.gps.view.khaledbutton.TextViewOuto
import com.ixranix.khaledhabbachi.gps.weather.JsonModel.OpenWeatherMap
import com.ixranix.khaledhabbachi.gps.weather.JsonModel.list.ListDay
import com.ixranix.khaledhabbachi.gps.weather.Model.OpenWeatherMapCurent
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Date

class WeatherFragment : androidx.fragment.app.Fragment() {

    /**
     * These are assigned in onCreateView and dereferenced with !! everywhere else, so calls before
     * view creation throw.
     */
    private var weatherIconView: ImageView? = null
    private var temperatureView: TextView? = null
    private var conditionView: TextView? = null
    private var locationView: TextViewOuto? = null
    private var windView: TextViewOuto? = null
    private var progressBar: ProgressBar? = null

    /**
     * Both names are app-private files opened with openFileInput; a missing file makes its loader
     * return null.
     */
    private val weatherCacheFile = "weather.data"
    private val currentWeatherCacheFile = "curent_weather.data"

    /**
     * Returns the first entry whose dt is later than now in epoch seconds. It returns -1 when
     * every entry is past or the list is empty, e.g. dts [100, 200, 300] at now 250 give 2.
     */
    private fun findNextDayIndex(list: List<ListDay>): Int {
        val epochSeconds = Date().time / 1000
        for (i in list.indices) {
            if (epochSeconds < list[i].dt) {
                return i
            }
        }
        return -1
    }

    private fun showDay(openWeatherMap: OpenWeatherMap, day: ListDay) {
        val temperatureMax = day.main.temp_max
        // rounds up when the fractional part is at least one half
        val high = Math.floor(temperatureMax + if (temperatureMax - Math.floor(temperatureMax) < 0.5f) 0.0 else 1.0).toInt()
        val unixDateTime = day.dt
        // The icon code names a drawable "icon_<code>"; an unmatched name yields id 0.
        val weatherIconDrawable = context!!.resources.getIdentifier("icon_" + day.weather[0].icon, "drawable", context!!.packageName)
        weatherIconView!!.setImageResource(weatherIconDrawable)
        temperatureView!!.text = getString(R.string.temperature_output, "" + high, "C")
        conditionView!!.text = day.weather[0].description
        windView!!.setText2(getString(R.string.txthumidity) + " " + day.main.humidity + " " + "%")
        windView!!.setText3(getString(R.string.txtpressure) + " " + String.format(java.util.Locale.ENGLISH, "%1$.2f", day.main.pressure) + " " + getString(R.string.unitPressure))
        // Multiplies the speed by 3.6 before formatting, so 5.0 shows as 18.00.
        val speed = day.wind.speed * 3.6f
        windView!!.setText1(getString(R.string.txtwind) + " " + String.format(java.util.Locale.ENGLISH, "%1$.2f", speed) + " " + getString(R.string.unitMetricSpeed))
    }

    /**
     * Binds entries from startIndex onward to the child fragments forecast_0 through forecast_31,
     * one per entry, stopping at whichever runs out first.
     */
    private fun fillForecastFragments(list: List<ListDay>, startIndex: Int) {
        var fragmentIndex = 0
        var slot = startIndex
        while (slot < list.size && fragmentIndex < 32) {
            val nextDay = list[slot]
            val fragmentId = resources.getIdentifier("forecast_$fragmentIndex", "id", context!!.packageName)
            // The cast throws if an id has no WeatherDayFragment; the caller's catch then skips
            // the rest of displayForecast.
            val fragment = childFragmentManager.findFragmentById(fragmentId)as WeatherDayFragment
            fragment.bindDay(nextDay)
            slot++
            fragmentIndex++
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun loadForecastFromCache() {
        object : AsyncTask<Void, Void, OpenWeatherMap>() {
            override fun doInBackground(vararg params: Void): OpenWeatherMap? {
                // load JSON string from cache
                var openWeatherMap = OpenWeatherMap()
                return try {
                    val inputStream = context!!.openFileInput(weatherCacheFile)
                    val buf = BufferedReader(InputStreamReader(inputStream))
                    val json = buf.readText()
                    inputStream.close()
                    val gsonBuilder = com.google.gson.Gson()
                    val forecastTypeToken = ForecastTypeToken()
                    val type = forecastTypeToken.type
                    openWeatherMap = gsonBuilder.fromJson<OpenWeatherMap>(json, type)
                    // A forecast with no entries is treated like a missing cache.
                    if (openWeatherMap.list.size == 0) null else openWeatherMap
                } catch (e: Exception) {
                    null
                }

            }

            override fun onPostExecute(openWeatherMap: OpenWeatherMap?) {
                // With no forecast, the current-weather load is never started, so the bar is
                // hidden here instead.
                if (openWeatherMap == null) {
                    progressBar!!.visibility = View.GONE
                    return
                }
                updateForecast(openWeatherMap)
            }
        }.execute()
    }

    /**
     * Shows the reading only while now is before dt + 7311 seconds. With dt 1,000,000, a now of
     * 1,007,000 displays it and a now of 1,008,000 leaves the forecast values on screen.
     */
    private fun displayIfFresh(curent: OpenWeatherMapCurent?) {
        try {

            val epochSeconds = Date().time / 1000
            if (curent != null) {
                if (epochSeconds < curent.dt + 7311)
                    updateCurrent(curent)
                else
                    return
            } else
                return
        } catch (e: Exception) {
            return
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun loadCurrentFromCache() {
        object : AsyncTask<Void, Void, OpenWeatherMapCurent>() {
            override fun doInBackground(vararg params: Void): OpenWeatherMapCurent? {
                // load JSON string from cache
                var openWeatherMapCurent = OpenWeatherMapCurent()
                return try {
                    val inputStream = context!!.openFileInput(currentWeatherCacheFile)
                    val buf = BufferedReader(InputStreamReader(inputStream))
                    val sb = StringBuilder()
                    sb.append(buf.readText())
                    inputStream.close()
                    val json = sb.toString()
                    // An empty file returns null before Gson is called.
                    if (json.isEmpty())
                        null
                    else {
                        val gsonBuilder = com.google.gson.Gson()
                        val currentWeatherTypeToken = CurrentWeatherTypeToken()
                        val type = currentWeatherTypeToken.type
                        openWeatherMapCurent = gsonBuilder.fromJson<OpenWeatherMapCurent>(sb.toString(), type)
                        openWeatherMapCurent
                    }
                } catch (e: Exception) {
                    null
                }

            }

            override fun onPostExecute(openWeatherMapCurent: OpenWeatherMapCurent?) {
                // The bar is hidden whether or not a reading exists, ending the loading state
                // started in onResume.
                progressBar!!.visibility = View.GONE
                if (openWeatherMapCurent == null) {
                    return
                }
                displayIfFresh(openWeatherMapCurent)
            }


        }.execute()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the chain: forecast first, then current weather.
        progressBar!!.visibility = View.VISIBLE
        loadForecastFromCache()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentLayout = inflater.inflate(R.layout.fragment_weather, container, false)
        weatherIconView = fragmentLayout.findViewById(R.id.weatherIconLargeImageView)
        temperatureView = fragmentLayout.findViewById(R.id.weatherTemp)
        conditionView = fragmentLayout.findViewById(R.id.weatherTextCondition)
        locationView = fragmentLayout.findViewById(R.id.weatherLocation)
        locationView!!.isSelected=true
        windView = fragmentLayout.findViewById(R.id.weatherWind)
        progressBar = fragmentLayout.findViewById(R.id.progressBar)
        // The bar stays visible until one of the loaders or the display methods hides it.
        progressBar!!.visibility = View.VISIBLE

        return fragmentLayout
    }

    /**
     * Display errors are swallowed so that the current-weather load still runs afterwards.
     */
    fun updateForecast(openWeatherMap: OpenWeatherMap) {
        try {
            displayForecast(openWeatherMap)
        } catch (ex: Exception) {
        }
        loadCurrentFromCache()
    }

    /**
     * Overwrites the same views that showDay fills, so a fresh current reading replaces the
     * forecast entry on the large display.
     */
    fun updateCurrent(openWeatherMapCurent: OpenWeatherMapCurent) {
        val temperatureMax = openWeatherMapCurent.main.temp_max
        // rounds up when the fractional part is at least one half
        val high = Math.floor(temperatureMax + if (temperatureMax - Math.floor(temperatureMax) < 0.5f) 0.0 else 1.0).toInt()
        val weatherIconDrawable = context!!.resources.getIdentifier("icon_" + openWeatherMapCurent.weather[0].icon, "drawable", context!!.packageName)
        weatherIconView!!.setImageResource(weatherIconDrawable)
        temperatureView!!.text = getString(R.string.temperature_output, "" + high, "C")
        conditionView!!.text = openWeatherMapCurent.weather[0].description
        windView!!.setText2(getString(R.string.txthumidity) + " " + openWeatherMapCurent.main.humidity + " " + "%")
        windView!!.setText3(getString(R.string.txtpressure) + " " + String.format(java.util.Locale.ENGLISH, "%1$.2f", openWeatherMapCurent.main.pressure) + " " + getString(R.string.unitPressure))
        val speed = openWeatherMapCurent.wind.speed * 3.6f
        windView!!.setText1(getString(R.string.txtwind) + " " + String.format(java.util.Locale.ENGLISH, "%1$.2f", speed) + " " + getString(R.string.unitMetricSpeed))
        progressBar!!.visibility = View.GONE
    }

    fun displayForecast(openWeatherMap: OpenWeatherMap) {
        val list = openWeatherMap.list
        var nextDayIndex = findNextDayIndex(list)
        if (-1 != nextDayIndex) {
            // The entry just before the first future one is the one covering now; if every entry
            // is in the future, the first is used. With dts [100, 200, 300] at now 250, list[1] is
            // shown and the child fragments start at list[2].
            val chosenDay: ListDay = if (nextDayIndex > 0)
                list[nextDayIndex - 1]
            else
                list[nextDayIndex]
            showDay(openWeatherMap, chosenDay)
            fillForecastFragments(list, nextDayIndex)
            // When no entry is in the future, nothing here runs and the bar stays visible until
            // the current-weather load hides it.
            progressBar!!.visibility = View.GONE
            val path: String = getString(R.string.weatherForecast) + " " + MainActivity.forecastLocation()
            val link: String = getString(R.string.accordingToSite) + " " + "http://www.openweathermap.org/"
            val lastUpdate: String = context!!.getString(R.string.Last_updated) + " " + String.format(context!!.getString(R.string.pref_lastUpdate_summary), MainActivity.lastUpdateTime())
            locationView!!.setText1(path)
            locationView!!.setText2(link)
            locationView!!.setText3(lastUpdate)
            locationView!!.setSpeedScrol(2)
            windView!!.setSpeedScrol(1)
        }
    }
}
