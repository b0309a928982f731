/*
 * Read-only holder for a parsed weather reply, with a status code and a list of DailyBean entries,
 * one for each forecast day.
 */
package com.pritatra.smarthome_G2.data.entities.account;

import java.util.List;

/**
 * Daily forecast reply of the weather service: a status code and one entry a day.
 */
public class WeatherResponse {

    private String code;

    private List<DailyBean> daily;

    public String getCode() {
        return code;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    /**
     * All four values stay as the strings the reply held, so callers must parse the temperatures
     * before doing any arithmetic on them.
     */
    public static class DailyBean {

        private String textDay;

        private String tempMax;

        private String tempMin;

        private String windDirDay;

        public String getTextDay() {
            return textDay;
        }

        public String getTempMax() {
            return tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }

        public String getWindDirDay() {
            return windDirDay;
        }
    }
}
