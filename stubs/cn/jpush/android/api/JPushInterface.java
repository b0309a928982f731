// Stand-in for the JPush client's entry point: no push service here, so nothing registers and the id stays empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** "" until a push service has registered this device, as with the real client. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
