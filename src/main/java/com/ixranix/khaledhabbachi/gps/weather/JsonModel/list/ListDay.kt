/*
 * A forecast entry with nested measurement, condition and wind objects. Each property defaults to
 * zero, empty or a fresh object, so none starts out null.
 */
package com.ixranix.khaledhabbachi.gps.weather.JsonModel.list

/**
 * One forecast entry; dt is in epoch seconds.
 */
class ListDay {
    var dt: Long = 0
    var main: Main = Main()
    var weather: List<Weather> = ArrayList()
    var wind: Wind = Wind()
}

/**
 * Temperatures in Celsius, pressure in hPa, humidity in percent.
 */
class Main {
    var temp: Double = 0.0
    var temp_max: Double = 0.0
    var pressure: Double = 0.0
    var humidity: Int = 0
}

/**
 * Speed in metres per second.
 */
class Wind {
    var speed: Double = 0.0
}
