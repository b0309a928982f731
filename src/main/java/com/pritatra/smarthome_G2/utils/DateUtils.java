/*
 * Date helpers in the device's default time zone: fixed "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd"
 * strings, day offsets counted from today's midnight, and locale-aware date and time text for the
 * weather screens.
 */
package com.pritatra.smarthome_G2.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String parseDate(long millis) {
        // Each call builds its own SimpleDateFormat, so callers on different threads share no
        // formatter state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Midnight of today plus the given days, in millis. */
    public static long getTimeBeforeDays(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Applied after clearing the time; negative values go back and Calendar rolls over months,
        // so -1 on the 1st gives the last day of the previous month at 00:00.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    public static String getDateBeforeDays(int days) {
        // E.g. -1 gives yesterday and 1 gives tomorrow, as "yyyy-MM-dd".
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(getTimeBeforeDays(days)));
    }

    public static String getCurrDate() {
        return getDateBeforeDays(0);
    }

    public static String getCurrTime() {
        return parseDate(System.currentTimeMillis());
    }

    public static String getWeatherRefreshTime(long millis, Context context) {
        Date date = new Date(millis);
        // Both parts follow the user's date and 12/24-hour settings.
        return DateFormat.getDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }

    public static String getWeatherDate(long refreshMillis, int dayOffset, Context context) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(refreshMillis);
        // The offset counts from the refresh day, not from today.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return DateFormat.getDateFormat(context).format(c.getTime());
    }
}
