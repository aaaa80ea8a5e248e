package com.ixranix.khaledhabbachi.gps.fragment

import com.ixranix.khaledhabbachi.gps.weather.Model.OpenWeatherMapCurent

/**
 * Captures OpenWeatherMapCurent as the type argument; its getType() result is the target type when
 * parsing the current-weather cache.
 */
class CurrentWeatherTypeToken internal constructor() : com.google.gson.reflect.TypeToken<OpenWeatherMapCurent>()
