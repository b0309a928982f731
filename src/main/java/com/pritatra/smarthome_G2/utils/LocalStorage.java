/*
 * String key-value store kept in private SharedPreferences "local_storage"; initContext must run
 * before get or set, or sPrefs is still null.
 */
package com.pritatra.smarthome_G2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {

    private static SharedPreferences sPrefs;

    public static void initContext(Context context) {
        // The application context is used so no activity is kept alive by the static field.
        sPrefs = context.getApplicationContext().getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    /** "" for a missing key. */
    public static Object get(String key) {
        return sPrefs.getString(key, "");
    }

    public static void set(String key, String value) {
        // commit writes to disk synchronously, blocking the calling thread.
        sPrefs.edit().putString(key, value).commit();
    }
}
