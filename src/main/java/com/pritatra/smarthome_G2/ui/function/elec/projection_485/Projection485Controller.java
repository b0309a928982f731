/*
 * Turns projector key presses into hex command strings for one device and sends them through
 * TransparentDataHelper. Each public key method passes a fixed code to sendMessage, which adds the
 * command-type prefix and returns the helper's boolean result.
 */
package com.pritatra.smarthome_G2.ui.function.elec.projection_485;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

/**
 * 投影仪的控制类
 * 
 */
public class Projection485Controller {
	/**
	 * The command-type byte that sendMessage puts in front of every key code.
	 */
	private static final int CMD_TYPE = 0x01;

	private Context mContext;
	private String mDeviceId;

	public Projection485Controller(Context aContext, String aDeviceId) {
		this.mContext = aContext;
		this.mDeviceId = aDeviceId;
	}

	private boolean sendMessage(int aCmd) {
		// %02x gives two lowercase hex digits. For example, keyOfLeft's 0x0A with type 0x01
		// becomes "010a". All codes here fit in one byte, so every message is four characters
		// long.
		String tCmdTypeText = String.format("%02x", CMD_TYPE);
		String tCmdText = String.format("%02x", aCmd);
		return TransparentDataHelper.sendMessage(mContext, mDeviceId, tCmdTypeText + tCmdText);
	}

	public boolean keyOfPowerOn() {
		return sendMessage(0x00);
	}

	public boolean keyOfPowerOff() {
		return sendMessage(0x01);
	}

	public boolean keyOfHdmi() {
		return sendMessage(0x02);
	}

	public boolean keyOfVga() {
		return sendMessage(0x03);
	}

	public boolean keyOfAuto() {
		return sendMessage(0x06);
	}

	public boolean keyOfOk() {
		return sendMessage(0x07);
	}

	public boolean keyOfUp() {
		return sendMessage(0x08);
	}

	public boolean keyOfDown() {
		return sendMessage(0x09);
	}

	public boolean keyOfLeft() {
		return sendMessage(0x0A);
	}

	public boolean keyOfRight() {
		return sendMessage(0x0B);
	}

	public boolean keyOfMenu() {
		return sendMessage(0x0C);
	}

	public boolean keyOfQuit() {
		return sendMessage(0x0E);
	}

	public boolean keyOfVolumeUp() {
		return sendMessage(0x0F);
	}

	public boolean keyOfVolumeDown() {
		return sendMessage(0x10);
	}

	public boolean keyOfMute() {
		return sendMessage(0x11);
	}

	public boolean keyOfSetting() {
		return sendMessage(0x12);
	}

}
