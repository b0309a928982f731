/*
 * Holds one forecast entry as plain text fields and turns them into display values for an Android
 * screen. getTempRange builds a low-to-high temperature label from low and high.
 * getConditionString and getConditionImage both switch on the same code field: the first picks a
 * localized string resource and the second picks a drawable resource id. Every field starts null
 * and is filled only through the setters, so code, low and high must be set before the display
 * methods are called.
 */
package com.pritatra.smarthome_G2.data.entities.account.weather;

import android.content.Context;

import com.pritatra.smarthome_G2.R;

/**
 * Mutable holder with no constructor logic, so any field left unset stays null and shows up as
 * "null" in toString.
 */
public class WeatherForecast {
    /**
     * Condition code kept as text; both lookup methods compare it by exact string equality against
     * "0" to "47", so a value such as "07" or " 7" matches no case and gets the default.
     */
    private String code;
    private String text;
    /**
     * Kept as text and parsed as a number only inside getTempRange's "F" branch; the default
     * branch copies it into the label without any parsing.
     */
    private String high;
    /**
     * Same handling as high: parsed in the "F" branch of getTempRange, otherwise copied as
     * written.
     */
    private String low;
    private String date;
    private String day;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Returns a label of the form low~high, or an empty string when anything inside the try fails,
     * so callers never receive an exception from this method.
     */
    public String getTempRange(String tempUnit) {
        // The catch below covers every failure in the switch: a null tempUnit (switching on a null
        // String throws NullPointerException), a null low or high reaching Float.parseFloat, and
        // text that is not a number (NumberFormatException).
        try {
            String tempStr = "";
            // Only the exact, case-sensitive string "F" takes the converting branch; any other
            // value, including "f" or "C", goes to the default.
            switch (tempUnit) {
                case "F":
                    // Converts the stored Fahrenheit values to Celsius
                    double lowF = Float.parseFloat(low);
                    double highF = Float.parseFloat(high);
                    // Standard Fahrenheit-to-Celsius conversion, for example low "50" gives (50 -
                    // 32) / 1.8 = 10 and high "77" gives (77 - 32) / 1.8 = 25.
                    double lowTemp = (lowF - 32) / 1.8;
                    double highTemp = (highF - 32) / 1.8;
                    // The %.0f pattern rounds to a whole number with half-up rounding, so the 10
                    // and 25 above become "10℃~25℃", and a low of "33" (about 0.56) shows as "1℃";
                    // String.format uses the default locale, which controls the digits it prints.
                    tempStr = String.format("%.0f℃~%.0f℃", lowTemp, highTemp);
                    break;
                default:
                    // Copies the stored strings as they are, so "50" and "77" become "50F~77F",
                    // and a null field prints as "null" here instead of reaching the catch.
                    tempStr = String.format("%sF~%sF", low, high);
                    break;
            }
            return tempStr;
        }catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps code to a localized description from the app's string resources. Unlike getTempRange
     * there is no try block, so code must be non-null: a null code makes the switch throw a
     * NullPointerException straight to the caller.
     */
    public String getConditionString(Context context) {
        // Loaded before the switch as the fallback, so any code outside "0" to "47" returns the
        // weather_condition3200 string.
        String conditionString = context.getResources().getString(R.string.weather_condition3200);
        // Each case n loads the resource named weather_condition followed by n, so adding a new
        // code means adding both a case here and a matching string resource.
        switch (code) {
            case "0" :
                conditionString = context.getResources().getString(R.string.weather_condition0);
                break;
            case "1" :
                conditionString = context.getResources().getString(R.string.weather_condition1);
                break;
            case "2" :
                conditionString = context.getResources().getString(R.string.weather_condition2);
                break;
            case "3" :
                conditionString = context.getResources().getString(R.string.weather_condition3);
                break;
            case "4" :
                conditionString = context.getResources().getString(R.string.weather_condition4);
                break;
            case "5" :
                conditionString = context.getResources().getString(R.string.weather_condition5);
                break;
            case "6" :
                conditionString = context.getResources().getString(R.string.weather_condition6);
                break;
            case "7" :
                conditionString = context.getResources().getString(R.string.weather_condition7);
                break;
            case "8" :
                conditionString = context.getResources().getString(R.string.weather_condition8);
                break;
            case "9" :
                conditionString = context.getResources().getString(R.string.weather_condition9);
                break;
            case "10" :
                conditionString = context.getResources().getString(R.string.weather_condition10);
                break;
            case "11" :
                conditionString = context.getResources().getString(R.string.weather_condition11);
                break;
            case "12" :
                conditionString = context.getResources().getString(R.string.weather_condition12);
                break;
            case "13" :
                conditionString = context.getResources().getString(R.string.weather_condition13);
                break;
            case "14" :
                conditionString = context.getResources().getString(R.string.weather_condition14);
                break;
            case "15" :
                conditionString = context.getResources().getString(R.string.weather_condition15);
                break;
            case "16" :
                conditionString = context.getResources().getString(R.string.weather_condition16);
                break;
            case "17" :
                conditionString = context.getResources().getString(R.string.weather_condition17);
                break;
            case "18" :
                conditionString = context.getResources().getString(R.string.weather_condition18);
                break;
            case "19" :
                conditionString = context.getResources().getString(R.string.weather_condition19);
                break;
            case "20" :
                conditionString = context.getResources().getString(R.string.weather_condition20);
                break;
            case "21" :
                conditionString = context.getResources().getString(R.string.weather_condition21);
                break;
            case "22" :
                conditionString = context.getResources().getString(R.string.weather_condition22);
                break;
            case "23" :
                conditionString = context.getResources().getString(R.string.weather_condition23);
                break;
            case "24" :
                conditionString = context.getResources().getString(R.string.weather_condition24);
                break;
            case "25" :
                conditionString = context.getResources().getString(R.string.weather_condition25);
                break;
            case "26" :
                conditionString = context.getResources().getString(R.string.weather_condition26);
                break;
            case "27" :
                conditionString = context.getResources().getString(R.string.weather_condition27);
                break;
            case "28" :
                conditionString = context.getResources().getString(R.string.weather_condition28);
                break;
            case "29" :
                conditionString = context.getResources().getString(R.string.weather_condition29);
                break;
            case "30" :
                conditionString = context.getResources().getString(R.string.weather_condition30);
                break;
            case "31" :
                conditionString = context.getResources().getString(R.string.weather_condition31);
                break;
            case "32" :
                conditionString = context.getResources().getString(R.string.weather_condition32);
                break;
            case "33" :
                conditionString = context.getResources().getString(R.string.weather_condition33);
                break;
            case "34" :
                conditionString = context.getResources().getString(R.string.weather_condition34);
                break;
            case "35" :
                conditionString = context.getResources().getString(R.string.weather_condition35);
                break;
            case "36" :
                conditionString = context.getResources().getString(R.string.weather_condition36);
                break;
            case "37" :
                conditionString = context.getResources().getString(R.string.weather_condition37);
                break;
            case "38" :
                conditionString = context.getResources().getString(R.string.weather_condition38);
                break;
            case "39" :
                conditionString = context.getResources().getString(R.string.weather_condition39);
                break;
            case "40" :
                conditionString = context.getResources().getString(R.string.weather_condition40);
                break;
            case "41" :
                conditionString = context.getResources().getString(R.string.weather_condition41);
                break;
            case "42" :
                conditionString = context.getResources().getString(R.string.weather_condition42);
                break;
            case "43" :
                conditionString = context.getResources().getString(R.string.weather_condition43);
                break;
            case "44" :
                conditionString = context.getResources().getString(R.string.weather_condition44);
                break;
            case "45" :
                conditionString = context.getResources().getString(R.string.weather_condition45);
                break;
            case "46" :
                conditionString = context.getResources().getString(R.string.weather_condition46);
                break;
            case "47" :
                conditionString = context.getResources().getString(R.string.weather_condition47);
                break;
        }
        // Either the fallback loaded above or the one resource picked by the matching case.
        return conditionString;
    }

    /**
     * Maps code to a drawable resource id for the condition icon. Many codes share one icon, so
     * the result cannot be mapped back to a single code. As with getConditionString, a null code
     * throws a NullPointerException from the switch.
     */
    public int getConditionImage(Context context) {
        // Fallback icon for codes outside "0" to "47"; codes 26 to 30 and 44 set this same icon
        // explicitly, so for them the result looks the same as an unmatched code.
        int drawbleId = R.drawable.clound_icon;
        switch (code) {
            case "0" :
                // Codes 0, 1, 2, 23, 24 and 37 all map to send_icon.
                drawbleId = R.drawable.send_icon;
                break;
            case "1" :
                drawbleId = R.drawable.send_icon;
                break;
            case "2" :
                drawbleId = R.drawable.send_icon;
                break;
            case "3" :
                // The storm icon is shared by codes 3, 4, 38, 39, 40, 45 and 47.
                drawbleId = R.drawable.thunder_storm_icon;
                break;
            case "4" :
                drawbleId = R.drawable.thunder_storm_icon;
                break;
            case "5" :
                // The mixed icon is shared by codes 5, 6, 7 and 18.
                drawbleId = R.drawable.rain_and_snow_icon;
                break;
            case "6" :
                drawbleId = R.drawable.rain_and_snow_icon;
                break;
            case "7" :
                drawbleId = R.drawable.rain_and_snow_icon;
                break;
            case "8" :
                drawbleId = R.drawable.big_rain_icon;
                break;
            case "9" :
                drawbleId = R.drawable.small_rain_icon;
                break;
            case "10" :
                drawbleId = R.drawable.big_rain_icon;
                break;
            case "11" :
                // cool_rain_icon covers codes 11, 12, 13, 17 and 35.
                drawbleId = R.drawable.cool_rain_icon;
                break;
            case "12" :
                drawbleId = R.drawable.cool_rain_icon;
                break;
            case "13" :
                drawbleId = R.drawable.cool_rain_icon;
                break;
            case "14" :
                drawbleId = R.drawable.small_snow_icon;
                break;
            case "15" :
                // big_snow_icon covers codes 15, 41, 42, 43 and 46, while 14 and 16 each get their
                // own snow icon.
                drawbleId = R.drawable.big_snow_icon;
                break;
            case "16" :
                drawbleId = R.drawable.middle_snow_icon;
                break;
            case "17" :
                drawbleId = R.drawable.cool_rain_icon;
                break;
            case "18" :
                drawbleId = R.drawable.rain_and_snow_icon;
                break;
            case "19" :
                drawbleId = R.drawable.sand_storm_icon;
                break;
            case "20" :
                // Codes 20, 21 and 22 share fog_icon; code 19 just above is the only one mapped to
                // sand_storm_icon.
                drawbleId = R.drawable.fog_icon;
                break;
            case "21" :
                drawbleId = R.drawable.fog_icon;
                break;
            case "22" :
                drawbleId = R.drawable.fog_icon;
                break;
            case "23" :
                drawbleId = R.drawable.send_icon;
                break;
            case "24" :
                drawbleId = R.drawable.send_icon;
                break;
            case "25" :
                // sun_shine_icon covers codes 25, 31 to 34 and 36.
                drawbleId = R.drawable.sun_shine_icon;
                break;
            case "26" :
                drawbleId = R.drawable.clound_icon;
                break;
            case "27" :
                drawbleId = R.drawable.clound_icon;
                break;
            case "28" :
                drawbleId = R.drawable.clound_icon;
                break;
            case "29" :
                drawbleId = R.drawable.clound_icon;
                break;
            case "30" :
                drawbleId = R.drawable.clound_icon;
                break;
            case "31" :
                drawbleId = R.drawable.sun_shine_icon;
                break;
            case "32" :
                drawbleId = R.drawable.sun_shine_icon;
                break;
            case "33" :
                drawbleId = R.drawable.sun_shine_icon;
                break;
            case "34" :
                drawbleId = R.drawable.sun_shine_icon;
                break;
            case "35" :
                drawbleId = R.drawable.cool_rain_icon;
                break;
            case "36" :
                drawbleId = R.drawable.sun_shine_icon;
                break;
            case "37" :
                drawbleId = R.drawable.send_icon;
                break;
            case "38" :
                drawbleId = R.drawable.thunder_storm_icon;
                break;
            case "39" :
                drawbleId = R.drawable.thunder_storm_icon;
                break;
            case "40" :
                drawbleId = R.drawable.thunder_storm_icon;
                break;
            case "41" :
                drawbleId = R.drawable.big_snow_icon;
                break;
            case "42" :
                drawbleId = R.drawable.big_snow_icon;
                break;
            case "43" :
                drawbleId = R.drawable.big_snow_icon;
                break;
            case "44" :
                drawbleId = R.drawable.clound_icon;
                break;
            case "45" :
                drawbleId = R.drawable.thunder_storm_icon;
                break;
            case "46" :
                drawbleId = R.drawable.big_snow_icon;
                break;
            case "47" :
                drawbleId = R.drawable.thunder_storm_icon;
                break;
        }
        // The value is an R.drawable id, not a loaded image, so the caller still has to resolve
        // it, for example through an ImageView or the context's resources.
        return drawbleId;
    }

    /**
     * Lists all six fields in declaration order, each wrapped in single quotes; a null field
     * appears as the unquoted word null between the quotes, so an unset field can be told apart
     * from an empty string.
     */
    @Override
    public String toString() {
        return "WeatherForecast{" +
                "code='" + code + '\'' +
                ", text='" + text + '\'' +
                ", high='" + high + '\'' +
                ", low='" + low + '\'' +
                ", date='" + date + '\'' +
                ", day='" + day + '\'' +
                '}';
    }
}
