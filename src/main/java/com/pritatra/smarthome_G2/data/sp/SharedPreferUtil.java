/*
 * Static helpers that read or write one value at a time in a private SharedPreferences file chosen
 * by name. Every call looks the file up again through the context. Writes use commit, so each put
 * waits for the disk write before it returns, and each getter returns def when the key is absent.
 */
package com.pritatra.smarthome_G2.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtil {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String name, String key, String def) {
        return sp(context, name).getString(key, def);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).commit();
    }

    /**
     * A key stored with a different type makes these getters throw ClassCastException instead of
     * returning def.
     */
    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        return sp(context, name).getBoolean(key, def);
    }

    public static void putLong(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String name, String key, long def) {
        return sp(context, name).getLong(key, def);
    }
}
