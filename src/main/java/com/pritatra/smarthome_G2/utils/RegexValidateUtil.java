/*
 * Pattern checks for e-mail addresses and phone numbers; null input returns false.
 */
package com.pritatra.smarthome_G2.utils;

import java.util.regex.Pattern;

public class RegexValidateUtil {

    public static boolean checkEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** Phone-like: digits only; the callers check the length. */
    public static boolean checkMobileNumber(String mobile) {
        // An optional leading "+" is also accepted, e.g. "+8613800000000".
        return mobile != null && Pattern.matches("^\\+?\\d+$", mobile);
    }
}
