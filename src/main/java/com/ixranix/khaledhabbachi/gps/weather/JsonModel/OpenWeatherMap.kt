/*
 * Every property has a default, so a new instance holds an empty list and an unnamed city rather
 * than nulls.
 */
package com.ixranix.khaledhabbachi.gps.weather.JsonModel

import com.ixranix.khaledhabbachi.gps.weather.JsonModel.list.ListDay

/**
 * The forecast reply: the 3-hour entries and the place they are for.
 */
class OpenWeatherMap {
    var list: List<ListDay> = ArrayList()
    var city: City = City()
}

class City {
    var name: String = ""
}
