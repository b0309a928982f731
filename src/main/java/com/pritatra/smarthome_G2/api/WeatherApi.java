package com.pritatra.smarthome_G2.api;

import com.google.gson.Gson;
import com.pritatra.smarthome_G2.data.entities.account.WeatherResponse;
import com.pritatra.smarthome_G2.utils.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

/**
 * Daily forecast of the weather service. The service's address and key are settings (system
 * properties "weather.url" and "weather.key").
 */
public class WeatherApi {

    private static final String TAG = "WeatherApi";

    /**
     * @param location "longitude,latitude"
     * @return the forecast, or null when the service can't be reached or answers an error code
     */
    public static WeatherResponse getWeatherInfo(String location) {
        HttpURLConnection conn = null;
        try {
            // Both parts are URL-encoded, so the comma in location goes out as %2C.
            String url = System.getProperty("weather.url", "http://weather.example/v7/weather/3d")
                    + "?location=" + URLEncoder.encode(location, "UTF-8")
                    + "&key=" + URLEncoder.encode(System.getProperty("weather.key", ""), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 10 s per read; a timeout ends in null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            // The reply is unwrapped only when the server names gzip in Content-Encoding.
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            WeatherResponse response = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), WeatherResponse.class);
            in.close();
            // The service's code is compared as a string, so a code that isn't "200" gives null
            // like a failed call.
            return response != null && "200".equals(response.getCode()) ? response : null;
        } catch (Exception e) {
            Logger.d(TAG, "getWeatherInfo failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
