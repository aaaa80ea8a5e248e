/*
 * One weather condition of an entry; both texts default to empty.
 */
package com.ixranix.khaledhabbachi.gps.weather.JsonModel.list

/**
 * icon is OpenWeatherMap's icon code, e.g. 01d.
 */
class Weather {
    var icon: String = ""
    var description: String = ""
}
