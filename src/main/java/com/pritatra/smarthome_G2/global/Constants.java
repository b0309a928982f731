/*
 * Static fields that are neither final nor initialised, so they stay null or zero until some code
 * assigns them.
 */
package com.pritatra.smarthome_G2.global;

public class Constants {
    public static String CLIENT_VERSION;
    public static String DEVICE_KEY;
    public static float SCREEN_DENSITY;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int NETWORK_TYPE;

}
