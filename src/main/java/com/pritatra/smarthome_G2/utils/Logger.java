package com.pritatra.smarthome_G2.utils;

import android.util.Log;

public class Logger {

    /**
     * Never throws, so it can be called outside Android too.
     */
    public static void d(String tag, String msg) {
        try {
            Log.d(tag, msg);
        } catch (Throwable e) {
            // No Android runtime (a plain JVM): print instead.
            System.out.println(tag + ": " + msg);
        }
    }
}
