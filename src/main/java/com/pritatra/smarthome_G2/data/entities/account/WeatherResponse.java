package com.pritatra.smarthome_G2.data.entities.account;

import java.util.List;

/**
 * A daily forecast answer: one entry a day (day text, max/min temperature, wind direction).
 */
public class WeatherResponse {
    private List<DailyBean> daily;

    public List<DailyBean> getDaily() {
        return daily;
    }

    public static class DailyBean {
        private String textDay, tempMax, tempMin, windDirDay;

        public String getTextDay() { return textDay; }

        public String getTempMax() { return tempMax; }

        public String getTempMin() { return tempMin; }

        public String getWindDirDay() { return windDirDay; }
    }
}
