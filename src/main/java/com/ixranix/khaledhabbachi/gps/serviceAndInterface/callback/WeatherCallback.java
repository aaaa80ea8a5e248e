/*
 * Callback for weather loading: the forecast and the current conditions each arrive through their
 * own method, and a failure arrives as an exception through onFailure.
 */
package com.ixranix.khaledhabbachi.gps.serviceAndInterface.callback;

import com.ixranix.khaledhabbachi.gps.weather.JsonModel.OpenWeatherMap;
import com.ixranix.khaledhabbachi.gps.weather.Model.OpenWeatherMapCurent;

public interface WeatherCallback {
    void onWeatherLoaded(OpenWeatherMap forecast);

    void onCurrentWeatherLoaded(OpenWeatherMapCurent currentWeather);

    void onFailure(Exception e);
}
