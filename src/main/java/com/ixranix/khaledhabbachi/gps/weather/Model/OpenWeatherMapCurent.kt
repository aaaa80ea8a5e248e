/*
 * Current-conditions reply that reuses the forecast's Main, Weather and Wind types. Every property
 * defaults to zero, empty or a fresh object instead of null.
 */
package com.ixranix.khaledhabbachi.gps.weather.Model

import com.ixranix.khaledhabbachi.gps.weather.JsonModel.list.Main
import com.ixranix.khaledhabbachi.gps.weather.JsonModel.list.Weather
import com.ixranix.khaledhabbachi.gps.weather.JsonModel.list.Wind

/**
 * The current-weather reply; dt is in epoch seconds, name is the place.
 */
class OpenWeatherMapCurent {
    var dt: Long = 0
    var main: Main = Main()
    var weather: List<Weather> = ArrayList()
    var wind: Wind = Wind()
    var name: String = ""
}
