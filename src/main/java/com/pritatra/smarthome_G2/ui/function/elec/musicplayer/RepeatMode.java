/*
 * Modes for repeating or ordering music playback.
 */
package com.pritatra.smarthome_G2.ui.function.elec.musicplayer;

public enum RepeatMode {
	SINGLE_REPEAT, SEQUENCE, LIST_REPEAT, RANDOM,

}
