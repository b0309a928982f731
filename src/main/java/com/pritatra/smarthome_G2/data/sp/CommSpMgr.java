/*
 * Holds app-wide settings in the "common" preference store via SharedPreferUtil: first-open and
 * guide flags, skin background, last host MAC, inner-network flag, serial number, location and
 * weather time, login and message options, door-lock bindings and last room. Each setting is a
 * static save and get pair on its own key, except isFirstShowGuide, which reads and clears its
 * flag in one call. Defaults differ by kind: option flags default to true, the inner-network flag
 * to false, strings to null and the weather time to 0, so callers must treat null as never set.
 */
package com.pritatra.smarthome_G2.data.sp;

import android.content.Context;

public class CommSpMgr {

    /**
     * Shares its name with AccountKeeper's constant but names a separate "common" store, so keys
     * here never clash with account keys even where key names repeat.
     */
    public static final String PREFERENCE_ACCOUNT_NAME = "common";

    private static final String KEY_SERIAL_NO = "serial_no";
    private static final String KEY_IS_SHOW_GUIDE = "show_guide";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_DEFAULT_BG = "def_bg";
    private static final String KEY_LAST_CONNECT_HOST_MAC = "last_host_mac";
    /** 连接的网络是否为内网 */
    private static final String KEY_IS_INNER = "is_inner";
    private static final String KEY_LOC_CITY = "loc_city";
    private static final String KEY_LOC_TIME = "loc_tiem";
    private static final String KEY_LOC_CITY_LatLong = "loc_city_latlong";
    private static final String KEY_REMEMBER_PWD = "remember_pwd";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_INSTANT_MSG = "instant";
    private static final String KEY_OFFLINE_MSG = "offline";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_RING_DOOR = "ring_door";
    private static final String KEY_LAST_ADD_DEVICE_ROOM = "last_adddevice_room";

    /**
     * Defaults to true, so a fresh install reads as first open; unlike isFirstShowGuide it never
     * clears the flag, so the caller must call setFirstOpen(context, false) to end that state.
     */
    public static boolean isFirstOpen(Context context) {
        boolean isFirstOpen = SharedPreferUtil.getBoolean(context,
                PREFERENCE_ACCOUNT_NAME, KEY_FIRST_OPEN, true);
        return isFirstOpen;
    }

    public static void setFirstOpen(Context context, boolean isFirstOpen) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_FIRST_OPEN,
                isFirstOpen);
    }

    /**
     * Returns true only on the first call after install, because a true flag is overwritten with
     * false before returning, so a second call returns false; calling it just to peek uses up the
     * one-time guide.
     */
    public static boolean isFirstShowGuide(Context context) {
        boolean flag = SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME,
                KEY_IS_SHOW_GUIDE, true);
        if (flag) {
            SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_IS_SHOW_GUIDE,
                    false);
        }
        return flag;
    }

    public static void saveSkigBg(Context context, String resName) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_DEFAULT_BG,
                resName);
    }

    /**
     * Returns null, not "", when nothing has been saved, unlike the string getters in
     * AccountKeeper.
     */
    public static String getSkinBg(Context context) {
        return SharedPreferUtil.getString(context,
                PREFERENCE_ACCOUNT_NAME, KEY_DEFAULT_BG, null);
    }

    public static void saveLastConnectedHostMac(Context context, String mac) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_LAST_CONNECT_HOST_MAC,
                mac);
    }

    public static String getLastConnectedHostMac(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
                KEY_LAST_CONNECT_HOST_MAC, null);
    }

    public static void saveConnectInnerNet(Context context, boolean isInner) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_IS_INNER, isInner);
    }

    public static boolean isConnectInnerNet(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_IS_INNER, false);
    }

    public static void saveSerialNo(Context context, String serialNo) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_SERIAL_NO,
                serialNo);
    }

    public static String getSerialNo(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_SERIAL_NO, null);
    }

    /**
     * Stores the value as given under its own key, separate from the city name kept by setLocCity,
     * with no parsing.
     */
    public static void setLocLatLong(Context context, String city) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY_LatLong, city);
    }

    public static String getLocLatLong(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY_LatLong, null);
    }

    public static void setLocCity(Context context, String city) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY, city);
    }

    public static String getLocCity(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY, null);
    }

    /**
     * getWeatherTime returns 0 until this has been called once, so an unset time reads as older
     * than any real timestamp.
     */
    public static void setWeatherTime(Context context, long time) {
        SharedPreferUtil.putLong(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_TIME, time);
    }

    public static long getWeatherTime(Context context) {
        return SharedPreferUtil.getLong(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_TIME, 0);
    }

    /**
     * Remember-password and auto-login both default to true, so both read as on until a user turns
     * them off.
     */
    public static boolean isRememberPwd(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_REMEMBER_PWD, true);
    }

    public static void setRememberPwd(Context context, boolean rememberPwd) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_REMEMBER_PWD, rememberPwd);
    }

    public static boolean isAutoLogin(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_AUTO_LOGIN, true);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_AUTO_LOGIN, autoLogin);
    }

    /**
     * The instant, offline and vibrate options each default to true, so they read as on before any
     * value is saved.
     */
    public static boolean isReceiveInstantMsg(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_INSTANT_MSG, true);
    }

    public static void setReceiveInstantMsg(Context context, boolean autoLogin) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_INSTANT_MSG, autoLogin);
    }

    public static boolean isReceiveOfflineMsg(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_OFFLINE_MSG, true);
    }

    public static void setReceiveOfflineMsg(Context context, boolean autoLogin) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_OFFLINE_MSG, autoLogin);
    }

    public static boolean isVibrate(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_VIBRATE, true);
    }

    public static void setVibrate(Context context, boolean autoLogin) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_VIBRATE, autoLogin);
    }

    /**
     * Builds one key per ring serial number, so each serial maps to one lock device id; for
     * example, serial "A1" is stored under "ring_A1", and saving again for "A1" overwrites the
     * earlier id.
     */
    public static void saveRingDoorLock(Context context, String ringSeialNo, String devId) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, "ring_" + ringSeialNo,
                devId);
    }

    /**
     * Must build the key the same way as saveRingDoorLock; returns null for a serial that was
     * never saved.
     */
    public static String getRingDoorLock(Context context, String ringSeialNo) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
                "ring_" + ringSeialNo, null);
    }

    /**
     * Returns null until saveLastAddDeviceRoomId has been called.
     */
    public static String getLastAddDeviceRoomId(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_LAST_ADD_DEVICE_ROOM, null);
    }

    public static void saveLastAddDeviceRoomId(Context context, String roomId) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_LAST_ADD_DEVICE_ROOM, roomId);
    }
}
