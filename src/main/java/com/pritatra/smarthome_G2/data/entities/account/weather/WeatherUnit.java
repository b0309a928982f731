/*
 * Holds one weather reading as a unit string and a raw value string, and turns that value into
 * display text: a Celsius temperature, a wind speed as a grade or km/h, or a compass direction
 * taken from string resources. Every formatter parses the same value field, so value must be a
 * number in whatever form the chosen formatter expects. WindString builds its text from
 * getWindDirection and getWindSpeed, using labels picked by UiUtils.isZh. The temperature and
 * speed formatters return "" when parsing fails, while the direction formatter has no try block,
 * so a parse failure propagates out of it and out of WindString.
 */
package com.pritatra.smarthome_G2.data.entities.account.weather;

import android.content.Context;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.UiUtils;

public class WeatherUnit {
    private String unit;//单位
    private String value;//当前值

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Only unit "F" is converted, by (value - 32) / 1.8 rounded to whole degrees: value "77" gives
     * 45 / 1.8 = 25, shown as "25℃". A null unit throws inside the switch and an unparsable value
     * throws in parseDouble; both are caught and give "".
     */
    public String getTempString() {
        String tempString;
        try {
            switch (unit) {
                case "F":
                    double results = (Double.parseDouble(value) - 32) / 1.8;
                    tempString = String.format("%.0f℃", results);
                    break;

                // Any unit other than "F" is shown unconverted with a "℃" suffix appended.
                default:
                    tempString = String.format("%s℃", value);
                    break;
            }
        } catch (Exception e) {
            tempString = "";
        }
        return tempString;
    }

    /**
     * Treats value as miles per hour and multiplies it by 1.609344 to get km/h. For Chinese it
     * maps km/h onto the Beaufort grades 0 to 11 by the upper bounds below, appends the wind_grade
     * string, and returns the literal "飓风" from 118 km/h up. For example, "10" gives 16.09 km/h,
     * which is under 20 and so grade "3". Other locales get km/h with one decimal below 10 ("5"
     * gives "8.0km/h") and whole numbers above it ("10" gives "16km/h").
     */
    public String getWindSpeed(Context context) {
        String windSpeed;
        try {
            double gap = 1.609344;
            double results = gap * Double.parseDouble(value);
            if (UiUtils.isZh(context)) {
                String string = context.getResources().getString(R.string.wind_grade);
                if (results < 1.0) {
                    windSpeed = "0" + string;
                } else if (results < 6.0) {
                    windSpeed = "1" + string;
                } else if (results < 12.0) {
                    windSpeed = "2" + string;
                } else if (results < 20.0) {
                    windSpeed = "3" + string;
                } else if (results < 29.0) {
                    windSpeed = "4" + string;
                } else if (results < 39.0) {
                    windSpeed = "5" + string;
                } else if (results < 50.0) {
                    windSpeed = "6" + string;
                } else if (results < 62.0) {
                    windSpeed = "7" + string;
                } else if (results < 75.0) {
                    windSpeed = "8" + string;
                } else if (results < 89.0) {
                    windSpeed = "9" + string;
                } else if (results < 103.0) {
                    windSpeed = "10" + string;
                } else if (results < 118.0) {
                    windSpeed = "11" + string;
                } else {
                    windSpeed = "飓风";
                }
            } else {
                if (results < 10) {
                    windSpeed = String.format("%.1fkm/h", Double.valueOf(results));
                } else {
                    windSpeed = String.format("%.0fkm/h", Double.valueOf(results));
                }
            }
        } catch (Exception e) {
            windSpeed = "";
        }
        return windSpeed;
    }

    /**
     * Reads value as degrees and picks one of 16 compass points, with bounds rising by 22.5 from
     * 12. North wraps around zero: it covers up to 12 and anything above 349.5, so a reading of
     * 355 maps to N and 90 maps to E. Negative numbers also fall into the first branch. NaN
     * matches no branch and leaves "".
     */
    public String getWindDirection(Context context) {
        Double results = Double.parseDouble(value);
        String windDirection = "";
        if (results <= 12 || results > 349.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_n);
        } else if (results <= 34.5 && results > 12) {
            windDirection = context.getResources().getString(R.string.wind_direction_nne);
        } else if (results <= 57 && results > 34.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_ne);
        } else if (results <= 79.5 && results > 57) {
            windDirection = context.getResources().getString(R.string.wind_direction_ene);
        } else if (results <= 102 && results > 79.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_e);
        } else if (results <= 124.5 && results > 102) {
            windDirection = context.getResources().getString(R.string.wind_direction_ese);
        } else if (results <= 147 && results > 124.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_se);
        } else if (results <= 169.5 && results > 147) {
            windDirection = context.getResources().getString(R.string.wind_direction_sse);
        } else if (results <= 192 && results > 169.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_s);
        } else if (results <= 214.5 && results > 192) {
            windDirection = context.getResources().getString(R.string.wind_direction_ssw);
        } else if (results <= 237 && results > 214.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_sw);
        } else if (results <= 259.5 && results > 237) {
            windDirection = context.getResources().getString(R.string.wind_direction_wsw);
        } else if (results <= 282 && results > 259.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_w);
        } else if (results <= 304.5 && results > 282) {
            windDirection = context.getResources().getString(R.string.wind_direction_wnw);
        } else if (results <= 327 && results > 304.5) {
            windDirection = context.getResources().getString(R.string.wind_direction_nw);
        } else if (results <= 349.5 && results > 327) {
            windDirection = context.getResources().getString(R.string.wind_direction_nnw);
        }

        return windDirection;
    }

    /**
     * Chinese output puts localized labels and a colon before both parts. Other locales get
     * "Wind:" before the direction and the speed with no label, and the two parts are joined by a
     * space in both cases.
     */
    public String WindString(Context context) {
        String windDirection;
        String windSpeed;
        if (UiUtils.isZh(context)) {
            windDirection = context.getResources().getString(R.string.wind_direction) +
                    ":" + getWindDirection(context);
            windSpeed = context.getResources().getString(R.string.windSpeed)
                    + ":" + getWindSpeed(context);
            windDirection = windDirection + " " + windSpeed;
        } else {
            windDirection = "Wind:" + getWindDirection(context);
            windSpeed = getWindSpeed(context);
            windDirection = windDirection + " " + windSpeed;
        }

        return windDirection;
    }

    @Override
    public String toString() {
        return "WeatherUnit{" +
                "unit='" + unit + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
