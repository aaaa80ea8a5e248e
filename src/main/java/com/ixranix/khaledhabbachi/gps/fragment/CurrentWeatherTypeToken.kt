package com.ixranix.khaledhabbachi.gps.fragment

import com.ixranix.khaledhabbachi.gps.weather.Model.OpenWeatherMapCurent

/**
 * Captures OpenWeatherMapCurent as the type argument; its b() result is the target type when
 * parsing the current-weather cache.
 */
class CurrentWeatherTypeToken internal constructor() : b.a.d.x.a_2<OpenWeatherMapCurent>()
