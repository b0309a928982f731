/*
 * Integer key indices that the TV screen passes to the infrared configuration controller while
 * configuration is active, one for each on-screen key.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.tv;

public class TvKeyData {
	/**
	 * Values run without gaps from 0 to 24, 25 keys in all: nine function keys, ten digits at 9 to
	 * 18, five round-pad keys at 19 to 23, and pairing at 24.
	 */
	public static final int KEY_POWER = 0;
	public static final int KEY_AV_TV = 1;
	public static final int KEY_MUTE = 2;
	public static final int KEY_MENU = 3;
	public static final int KEY_BACK = 4;
	public static final int KEY_CH_UP = 5;
	public static final int KEY_CH_DOWN = 6;
	public static final int KEY_VOL_UP = 7;
	public static final int KEY_VOL_DOWN = 8;
	
	public static final int KEY_KEY_0 = 9;
	public static final int KEY_KEY_1 = 10;
	public static final int KEY_KEY_2 = 11;
	public static final int KEY_KEY_3 = 12;
	public static final int KEY_KEY_4 = 13;
	public static final int KEY_KEY_5 = 14;
	public static final int KEY_KEY_6 = 15;
	public static final int KEY_KEY_7 = 16;
	public static final int KEY_KEY_8 = 17;
	public static final int KEY_KEY_9 = 18;
	
	/**
	 * Changing any value changes which index the configuration controller receives for that key.
	 */
	public static final int KEY_ROUND_LEFT = 19;
	public static final int KEY_ROUND_UP = 20;
	public static final int KEY_ROUND_RIGHT = 21;
	public static final int KEY_ROUND_DOW = 22;
	public static final int KEY_ROUND_OK = 23;
	public static final int KEY_PAIRAGE = 24;
}
