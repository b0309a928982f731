/*
 * Sixteen int key indices: 0 to 10 for the button row and 11 to 15 for the round pad. While
 * learning, the activity passes them to InfrareConfigController.sendControlCmd in place of command
 * strings.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd;

public class DvdKeyData
{
	public final static int KEY_POWER = 0;
	public final static int KEY_CLOSE = 1;
	public final static int KEY_MENU = 2;
	public final static int KEY_MUTE = 3;
	public final static int KEY_TITLE = 4;
	public final static int KEY_BACK = 5;
	public final static int KEY_FAST = 6;
	public final static int KEY_PREV = 7;
	public final static int KEY_PLAY = 8;
	public final static int KEY_NEXT = 9;
	public final static int KEY_FAST_FORWARD = 10;

	/**
	 * The round pad's indices continue directly after KEY_FAST_FORWARD, so all sixteen are
	 * distinct.
	 */
	public final static int KEY_ROUND_LEFT = 11;
	public final static int KEY_ROUND_UP = 12;
	public final static int KEY_ROUND_RIGHT = 13;
	public final static int KEY_ROUND_DOW = 14;
	public final static int KEY_ROUND_OK = 15;

}
