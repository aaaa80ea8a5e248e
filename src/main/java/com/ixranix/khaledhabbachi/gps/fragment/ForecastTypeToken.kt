package com.ixranix.khaledhabbachi.gps.fragment

import com.ixranix.khaledhabbachi.gps.weather.JsonModel.OpenWeatherMap

/**
 * Captures OpenWeatherMap as the type argument; its getType() result is the target type when parsing the
 * forecast cache.
 */
class ForecastTypeToken internal constructor() : com.google.gson.reflect.TypeToken<OpenWeatherMap>()
