/*
 * Keeps the signed-in account's data (login name, password, is-login flag, jpush id and Ys account
 * id) as key/value entries in the "account" preference store through SharedPreferUtil, with one
 * static save and get pair per key. Each getter passes a fallback, "" for the strings and false
 * for the login flag, so callers get those values until something has been saved.
 */
package com.pritatra.smarthome_G2.data.sp;

import android.content.Context;

public class AccountKeeper {

    /**
     * Public and non-final, so other code can reassign the store name; every method here reads it
     * on each call, so a reassignment sends all later reads and writes to another store.
     */
    public static String PREFERENCE_ACCOUNT_NAME = "account";
    private static final String KEY_KAST_LOGIN_NAME = "user_name";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_JPUSH_ID = "jpush_id";
    /**
     * Unlike the other keys this one is public and mutable, and saveYsAccountId writes under it.
     */
    public static String YS_ACCOUNT_ID = "ys_account_id";

    public static void saveLoginName(Context context, String userName) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_KAST_LOGIN_NAME, userName);
    }

    public static String getLastLoginName(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_KAST_LOGIN_NAME, "");
    }
    public static void saveYsAccountId(Context context, String pwd) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, YS_ACCOUNT_ID, pwd);
    }

    public static String getYsAccountId(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, YS_ACCOUNT_ID, "");
    }

    public static void savePwd(Context context, String pwd) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_PWD, pwd);
    }

    public static String getPwd(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_PWD, "");
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_IS_LOGIN, isLogin);
    }

    public static boolean isLogin(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_IS_LOGIN, false);
    }

    public static void saveJpushID(Context context, String id) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_JPUSH_ID, id);
    }

    public static String getJpushID(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_JPUSH_ID, "");
    }
}
