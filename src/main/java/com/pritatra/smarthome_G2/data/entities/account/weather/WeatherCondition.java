/*
 * Holds a weather condition as a free text string and a numeric code kept as a string, and turns
 * that code into display values for the UI. A caller fills the object through the setters, usually
 * text and code together, and then asks for a localized label through getConditionString or a
 * drawable resource id through getConditionImage. Both lookups read only the code field and match
 * it exactly against the strings "0" to "47". Any other code gets a fixed fallback, so the two
 * methods always return a usable value once code is set. The text field is stored and printed but
 * neither lookup reads it.
 */
package com.pritatra.smarthome_G2.data.entities.account.weather;

import android.content.Context;

import com.pritatra.smarthome_G2.R;

/**
 * Mutable value holder with no constructor logic, so both fields start as null until their setters
 * are called.
 */
public class WeatherCondition {

    /**
     * Free text condition as supplied by the caller; getConditionString declares a local variable
     * of the same name, so that method never reads or changes this field.
     */
    private String text;
    /**
     * Numeric code stored as a string; it alone drives both lookups, and it must be non-null
     * before either lookup is called.
     */
    private String code;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    /**
     * Changing the code changes what both lookups return on their next call, because neither
     * method caches its result.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Resolves the code to a localized string through the given Context's resources, so the result
     * follows the device's current language. It first loads the fallback string and then
     * overwrites it only when a case matches, which means it never returns null for a non-null
     * code.
     */
    public String getConditionString(Context context) {
        // Codes outside "0".."47" fall back to the "not available" (3200) text
        String text = context.getResources().getString(R.string.weather_condition3200);

        // A String switch compares with equals, so matching is exact: "05", " 5" or "5.0" match no
        // case and keep the fallback, and a null code makes the switch throw NullPointerException
        // before any case is tried.
        switch (code) {
            case "0":
                // Each case maps code "n" to the resource weather_conditionn with the same number,
                // so code "12" returns the text of R.string.weather_condition12.
                text = context.getResources().getString(R.string.weather_condition0);
                break;
            case "1":
                text = context.getResources().getString(R.string.weather_condition1);
                break;
            case "2":
                text = context.getResources().getString(R.string.weather_condition2);
                break;
            case "3":
                text = context.getResources().getString(R.string.weather_condition3);
                break;
            case "4":
                text = context.getResources().getString(R.string.weather_condition4);
                break;
            case "5":
                text = context.getResources().getString(R.string.weather_condition5);
                break;
            case "6":
                text = context.getResources().getString(R.string.weather_condition6);
                break;
            case "7":
                text = context.getResources().getString(R.string.weather_condition7);
                break;
            case "8":
                text = context.getResources().getString(R.string.weather_condition8);
                break;
            case "9":
                text = context.getResources().getString(R.string.weather_condition9);
                break;
            case "10":
                text = context.getResources().getString(R.string.weather_condition10);
                break;
            case "11":
                text = context.getResources().getString(R.string.weather_condition11);
                break;
            case "12":
                text = context.getResources().getString(R.string.weather_condition12);
                break;
            case "13":
                text = context.getResources().getString(R.string.weather_condition13);
                break;
            case "14":
                text = context.getResources().getString(R.string.weather_condition14);
                break;
            case "15":
                text = context.getResources().getString(R.string.weather_condition15);
                break;
            case "16":
                text = context.getResources().getString(R.string.weather_condition16);
                break;
            case "17":
                text = context.getResources().getString(R.string.weather_condition17);
                break;
            case "18":
                text = context.getResources().getString(R.string.weather_condition18);
                break;
            case "19":
                text = context.getResources().getString(R.string.weather_condition19);
                break;
            case "20":
                text = context.getResources().getString(R.string.weather_condition20);
                break;
            case "21":
                text = context.getResources().getString(R.string.weather_condition21);
                break;
            case "22":
                text = context.getResources().getString(R.string.weather_condition22);
                break;
            case "23":
                text = context.getResources().getString(R.string.weather_condition23);
                break;
            case "24":
                text = context.getResources().getString(R.string.weather_condition24);
                break;
            case "25":
                text = context.getResources().getString(R.string.weather_condition25);
                break;
            case "26":
                text = context.getResources().getString(R.string.weather_condition26);
                break;
            case "27":
                text = context.getResources().getString(R.string.weather_condition27);
                break;
            case "28":
                text = context.getResources().getString(R.string.weather_condition28);
                break;
            case "29":
                text = context.getResources().getString(R.string.weather_condition29);
                break;
            case "30":
                text = context.getResources().getString(R.string.weather_condition30);
                break;
            case "31":
                text = context.getResources().getString(R.string.weather_condition31);
                break;
            case "32":
                text = context.getResources().getString(R.string.weather_condition32);
                break;
            case "33":
                text = context.getResources().getString(R.string.weather_condition33);
                break;
            case "34":
                text = context.getResources().getString(R.string.weather_condition34);
                break;
            case "35":
                text = context.getResources().getString(R.string.weather_condition35);
                break;
            case "36":
                text = context.getResources().getString(R.string.weather_condition36);
                break;
            case "37":
                text = context.getResources().getString(R.string.weather_condition37);
                break;
            case "38":
                text = context.getResources().getString(R.string.weather_condition38);
                break;
            case "39":
                text = context.getResources().getString(R.string.weather_condition39);
                break;
            case "40":
                text = context.getResources().getString(R.string.weather_condition40);
                break;
            case "41":
                text = context.getResources().getString(R.string.weather_condition41);
                break;
            case "42":
                text = context.getResources().getString(R.string.weather_condition42);
                break;
            case "43":
                text = context.getResources().getString(R.string.weather_condition43);
                break;
            case "44":
                text = context.getResources().getString(R.string.weather_condition44);
                break;
            case "45":
                text = context.getResources().getString(R.string.weather_condition45);
                break;
            case "46":
                text = context.getResources().getString(R.string.weather_condition46);
                break;
            case "47":
                // Case "47" is the highest handled code; "48" or any larger value falls through
                // and keeps the string loaded before the switch.
                text = context.getResources().getString(R.string.weather_condition47);
                break;
        }

        // Returns either the matched string or the fallback loaded before the switch; no branch
        // leaves it unassigned.
        return text;
    }

    /**
     * Maps the code to a drawable resource id that can be set on an image view. Unlike the text
     * lookup, several codes share one icon, so the map is many to one and the code can't be
     * recovered from the returned id.
     */
    public int getConditionImage(Context context) {
        // Default for unmatched codes; the same drawable is also picked on purpose for codes "26"
        // to "30" and "44", so receiving clound_icon doesn't show that the code matched a case.
        int image = R.drawable.clound_icon;

        // Same exact-match rule as the text lookup: a null code throws NullPointerException, and
        // strings that are not exactly "0" to "47" keep the default set above.
        switch (code) {
            case "0":
                // Codes "0", "1", "2", "23", "24" and "37" all resolve to send_icon.
                image = R.drawable.send_icon;
                break;
            case "1":
                image = R.drawable.send_icon;
                break;
            case "2":
                image = R.drawable.send_icon;
                break;
            case "3":
                // The thunder_storm_icon group is codes "3", "4", "38", "39", "40", "45" and "47".
                image = R.drawable.thunder_storm_icon;
                break;
            case "4":
                image = R.drawable.thunder_storm_icon;
                break;
            case "5":
                // rain_and_snow_icon is shared by codes "5", "6", "7" and "18".
                image = R.drawable.rain_and_snow_icon;
                break;
            case "6":
                image = R.drawable.rain_and_snow_icon;
                break;
            case "7":
                image = R.drawable.rain_and_snow_icon;
                break;
            case "8":
                // Codes "8" and "10" give big_rain_icon, while "9" alone gives small_rain_icon.
                image = R.drawable.big_rain_icon;
                break;
            case "9":
                image = R.drawable.small_rain_icon;
                break;
            case "10":
                image = R.drawable.big_rain_icon;
                break;
            case "11":
                // cool_rain_icon covers codes "11", "12", "13", "17" and "35"; for example, code
                // "12" yields cool_rain_icon here and weather_condition12 from the text lookup.
                image = R.drawable.cool_rain_icon;
                break;
            case "12":
                image = R.drawable.cool_rain_icon;
                break;
            case "13":
                image = R.drawable.cool_rain_icon;
                break;
            case "14":
                // The snow icons split by code: "14" small_snow_icon, "16" middle_snow_icon, and
                // "15", "41", "42", "43" and "46" big_snow_icon.
                image = R.drawable.small_snow_icon;
                break;
            case "15":
                image = R.drawable.big_snow_icon;
                break;
            case "16":
                image = R.drawable.middle_snow_icon;
                break;
            case "17":
                image = R.drawable.cool_rain_icon;
                break;
            case "18":
                image = R.drawable.rain_and_snow_icon;
                break;
            case "19":
                // Code "19" is the only one mapped to sand_storm_icon; codes "20" to "22" all map
                // to fog_icon.
                image = R.drawable.sand_storm_icon;
                break;
            case "20":
                image = R.drawable.fog_icon;
                break;
            case "21":
                image = R.drawable.fog_icon;
                break;
            case "22":
                image = R.drawable.fog_icon;
                break;
            case "23":
                image = R.drawable.send_icon;
                break;
            case "24":
                image = R.drawable.send_icon;
                break;
            case "25":
                // sun_shine_icon is used for codes "25", "31" to "34" and "36".
                image = R.drawable.sun_shine_icon;
                break;
            case "26":
                image = R.drawable.clound_icon;
                break;
            case "27":
                image = R.drawable.clound_icon;
                break;
            case "28":
                image = R.drawable.clound_icon;
                break;
            case "29":
                image = R.drawable.clound_icon;
                break;
            case "30":
                image = R.drawable.clound_icon;
                break;
            case "31":
                image = R.drawable.sun_shine_icon;
                break;
            case "32":
                image = R.drawable.sun_shine_icon;
                break;
            case "33":
                image = R.drawable.sun_shine_icon;
                break;
            case "34":
                image = R.drawable.sun_shine_icon;
                break;
            case "35":
                image = R.drawable.cool_rain_icon;
                break;
            case "36":
                image = R.drawable.sun_shine_icon;
                break;
            case "37":
                image = R.drawable.send_icon;
                break;
            case "38":
                image = R.drawable.thunder_storm_icon;
                break;
            case "39":
                image = R.drawable.thunder_storm_icon;
                break;
            case "40":
                image = R.drawable.thunder_storm_icon;
                break;
            case "41":
                image = R.drawable.big_snow_icon;
                break;
            case "42":
                image = R.drawable.big_snow_icon;
                break;
            case "43":
                image = R.drawable.big_snow_icon;
                break;
            case "44":
                image = R.drawable.clound_icon;
                break;
            case "45":
                image = R.drawable.thunder_storm_icon;
                break;
            case "46":
                image = R.drawable.big_snow_icon;
                break;
            case "47":
                image = R.drawable.thunder_storm_icon;
                break;
        }

        // Returns a resource id from the R class, never 0, because every path assigns one of the
        // drawable constants.
        return image;
    }

    @Override
    public String toString() {
        // Prints both raw fields, so a null field shows as the word null rather than throwing,
        // unlike the two lookup methods.
        return "WeatherCondition{" +
                "text='" + text + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
