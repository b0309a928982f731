/*
 * Sends set-top-box key presses to a device as transparent data. Each key method asks the command
 * provider for that key's command string and hands it, with the stored device id, to
 * TransparentDataHelper.sendMessage, returning that call's boolean. setDeviceId and setCmdProvider
 * must be called before any key method. With no provider set, every key method except keyOfGuide
 * throws NullPointerException. keyOfGuide sends nothing.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

public class IptvController {
	private Context mContext;
	private String mDeviceId;
	private IptvCmdProvider mCmdProvider;

	/**
	 * Package-private, so only classes in this package can create a controller; the context is
	 * kept for every later send.
	 */
	IptvController(Context aContext) {
		mContext = aContext;
	}

	/**
	 * Single path shared by all key methods; the device id is read at send time, so a later
	 * setDeviceId redirects subsequent keys.
	 */
	private boolean sendControlCmd(String aCmd) {
		return TransparentDataHelper.sendMessage(mContext, mDeviceId, aCmd);
	}

	public void setDeviceId(String aDeviceId) {
		mDeviceId = aDeviceId;
	}

	public void setCmdProvider(IptvCmdProvider aProvider) {
		mCmdProvider = aProvider;
	}

	public boolean keyOfPower() {
		return sendControlCmd(mCmdProvider.cmdOfPower());
	}

	/**
	 * Reports success without touching the provider or sending anything, so callers cannot tell it
	 * apart from a real send.
	 */
	public boolean keyOfGuide() {
		// TODO 机顶盒没有导航键
		return true;
	}

	public boolean keyOfMute() {
		return sendControlCmd(mCmdProvider.cmdOfMute());
	}

	public boolean keyOfBack() {
		return sendControlCmd(mCmdProvider.cmdOfBack());
	}

	public boolean keyOfChUp() {
		return sendControlCmd(mCmdProvider.cmdOfChUp());
	}

	public boolean keyOfChDown() {
		return sendControlCmd(mCmdProvider.cmdOfChDown());
	}

	public boolean keyOfVolUp() {
		return sendControlCmd(mCmdProvider.cmdOfVolUp());
	}

	public boolean keyOfVolDown() {
		return sendControlCmd(mCmdProvider.cmdOfVolDown());
	}

	public boolean keyOfZero() {
		return sendControlCmd(mCmdProvider.cmdOfZero());
	}

	public boolean keyOfOne() {
		return sendControlCmd(mCmdProvider.cmdOfOne());
	}

	public boolean keyOfTwo() {
		return sendControlCmd(mCmdProvider.cmdOfTwo());
	}

	public boolean keyOfThree() {
		return sendControlCmd(mCmdProvider.cmdOfThree());
	}

	public boolean keyOfFour() {
		return sendControlCmd(mCmdProvider.cmdOfFour());
	}

	public boolean keyOfFive() {
		return sendControlCmd(mCmdProvider.cmdOfFive());
	}

	public boolean keyOfSix() {
		return sendControlCmd(mCmdProvider.cmdOfSix());
	}

	public boolean keyOfSeven() {
		return sendControlCmd(mCmdProvider.cmdOfSeven());
	}

	public boolean keyOfEight() {
		return sendControlCmd(mCmdProvider.cmdOfEight());
	}

	public boolean keyOfNine() {
		return sendControlCmd(mCmdProvider.cmdOfNine());
	}

	public boolean keyOfArrowUp() {
		return sendControlCmd(mCmdProvider.cmdOfArrowUp());
	}

	public boolean keyOfArrowLeft() {
		return sendControlCmd(mCmdProvider.cmdOfArrowLeft());
	}

	public boolean keyOfArrowRight() {
		return sendControlCmd(mCmdProvider.cmdOfArrowRight());
	}

	public boolean keyOfArrowDown() {
		return sendControlCmd(mCmdProvider.cmdOfArrowDown());
	}

	public boolean keyOfOk() {
		return sendControlCmd(mCmdProvider.cmdOfOk());
	}

	public boolean keyOfPlay() {
		return sendControlCmd(mCmdProvider.cmdOfPlay());
	}
}
