package com.pritatra.smarthome_G2.utils;

import java.util.Random;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Turns null into an empty string. */
    public static String getUnnullString(String str) {
        return str == null ? "" : str;
    }

    /** A random digit string, used as a request's msg_seq. */
    public static String generateRandomNum() {
        // Always six digits, from 100000 to 999999. Values can repeat.
        return String.valueOf(100000 + new Random().nextInt(900000));
    }
}
