package com.pritatra.smarthome_G2.api;

import com.pritatra.smarthome_G2.data.entities.account.WeatherResponse;

/**
 * Daily forecast for a "lon,lat" place. No weather service is reachable yet, so every request
 * fails (null), which the home screen reports as a network error.
 */
public class WeatherApi {

    public static WeatherResponse getWeatherInfo(String lonLat) {
        return null;
    }
}
