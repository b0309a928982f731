/*
 * Decodes Base64 text with Android's Base64 and returns it as a UTF-8 string; null only when UTF-8
 * is unavailable.
 */
package com.pritatra.smarthome_G2.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    public static String getFromBASE64(String s) {
        try {
            return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
