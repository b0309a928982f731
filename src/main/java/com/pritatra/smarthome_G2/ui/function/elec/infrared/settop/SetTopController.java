/*
 * Sends set-top box commands for one device. Each key method asks the SetTopCmdProvider for that
 * key's command string and passes it, with the stored context and device id, to
 * TransparentDataHelper.sendMessage, returning that call's result. setDeviceId and setCmdProvider
 * must both be called before any key method, because mCmdProvider is dereferenced directly and
 * mDeviceId addresses the message.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.settop;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

public class SetTopController {
	private Context mContext;
	private String mDeviceId;
	private SetTopCmdProvider mCmdProvider;
	
	/**
	 * Package-private, so only classes in this package, such as SetTopControlActivity, construct
	 * it.
	 */
	SetTopController(Context context) {
		mContext = context;
	}
	
	/**
	 * The single send path for every key method; the boolean is whatever
	 * TransparentDataHelper.sendMessage reports.
	 */
	private boolean sendControlCmd(String tCmd){
		return TransparentDataHelper.sendMessage(mContext, mDeviceId, tCmd);
	}

	public void setDeviceId(String aDeviceId) {
		mDeviceId = aDeviceId;
	}
	
	public void setCmdProvider(SetTopCmdProvider aProvider)
	{
		mCmdProvider = aProvider;
	}
	
	/**
	 * Each key method below is one provider lookup plus one send, so adding a key means adding a
	 * provider command and a method of this shape.
	 */
	public boolean keyOfStandby() {
		return sendControlCmd(mCmdProvider.cmdOfStandby());
	}
	
	public boolean keyOfGuide() {
		return sendControlCmd(mCmdProvider.cmdOfGuide());
	}
	
	public boolean keyOfMenu() {
		return sendControlCmd(mCmdProvider.cmdOfMenu());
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
	
	
}
