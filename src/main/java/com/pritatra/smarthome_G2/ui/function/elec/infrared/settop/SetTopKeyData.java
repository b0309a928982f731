/*
 * Numeric codes for each set-top key, passed to InfrareConfigController.sendControlCmd when a
 * self-learned device is in config state. The 23 codes run consecutively from 0x0000 to 0x0016,
 * with no gaps or duplicates.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.settop;

public class SetTopKeyData {
    public static final int KEY_STANDBY = 0x0000;
    public static final int KEY_GUIDE = 0x0001;
    public static final int KEY_MENU = 0x0002;
    public static final int KEY_BACK = 0x0003;
    public static final int KEY_CH_UP = 0x0004;
    public static final int KEY_CH_DOWN = 0x0005;
    public static final int KEY_VOL_UP = 0x0006;
    public static final int KEY_VOL_DOWN = 0x0007;
    /**
     * Each digit code is the digit plus 8; for example, KEY_KEY_3 is 0x000b, which is 11.
     */
    public static final int KEY_KEY_0 = 0x0008;
    public static final int KEY_KEY_1 = 0x0009;
    public static final int KEY_KEY_2 = 0x000a;
    public static final int KEY_KEY_3 = 0x000b;
    public static final int KEY_KEY_4 = 0x000c;
    public static final int KEY_KEY_5 = 0x000d;
    public static final int KEY_KEY_6 = 0x000e;
    public static final int KEY_KEY_7 = 0x000f;
    public static final int KEY_KEY_8 = 0x0010;
    public static final int KEY_KEY_9 = 0x0011;
    public static final int KEY_ROUND_LEFT = 0x0012;
    public static final int KEY_ROUND_UP = 0x0013;
    public static final int KEY_ROUND_RIGHT = 0x0014;
    public static final int KEY_ROUND_DOW = 0x0015;
    public static final int KEY_ROUND_OK = 0x0016;
}
