/*
 * Turns TV key presses into infrared commands for one device. Each key method asks the
 * TvCmdProvider for that key's command string and passes it with the device id to
 * TransparentDataHelper.sendMessage, then returns that call's result. setDeviceId and
 * setCmdProvider must both be called before any key method, because every key method dereferences
 * the provider and every send uses the id.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.tv;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

class TvController {

	/**
	 * Source of every command string; calling a key method while this is null throws
	 * NullPointerException.
	 */
	private TvCmdProvider mCmdProvider;
	private String mDeviceId;
	/**
	 * Passed to every send; the activity passes itself when it creates the controller.
	 */
	private Context mContext;

	TvController(Context context) {
		mContext = context;
	}

	/**
	 * Every key method sends through here, so the boolean callers get comes straight from
	 * TransparentDataHelper.sendMessage.
	 */
	private boolean sendControlCmd(String tCmd) {
		return TransparentDataHelper.sendMessage(mContext, mDeviceId, tCmd);
	}

	public void setDeviceId(String aDeviceId) {
		mDeviceId = aDeviceId;
	}

	public void setCmdProvider(TvCmdProvider aProvider) {
		mCmdProvider = aProvider;
	}


	/**
	 * Every keyOf method has this shape: fetch one command from the provider, send it, and return
	 * the send result.
	 */
	public boolean keyOfPower() {
		String tCmd = mCmdProvider.cmdOfPower();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfAvTv() {
		String tCmd = mCmdProvider.cmdOfAvtv();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfMenu() {
		String tCmd = mCmdProvider.cmdOfMenu();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfMute() {
		String tCmd = mCmdProvider.cmdOfMute();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfBack() {
		String tCmd = mCmdProvider.cmdOfBack();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfChUp() {
		String tCmd = mCmdProvider.cmdOfChUp();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfChDown() {
		String tCmd = mCmdProvider.cmdOfChDown();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfVolUp() {
		String tCmd = mCmdProvider.cmdOfVolUp();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfVolDown() {
		String tCmd = mCmdProvider.cmdOfVolDown();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfZero() {
		String tCmd = mCmdProvider.cmdOfZero();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfOne() {
		String tCmd = mCmdProvider.cmdOfOne();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfTwo() {
		String tCmd = mCmdProvider.cmdOfTwo();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfThree() {
		String tCmd = mCmdProvider.cmdOfThree();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfFour() {
		String tCmd = mCmdProvider.cmdOfFour();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfFive() {
		String tCmd = mCmdProvider.cmdOfFive();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfSix() {
		String tCmd = mCmdProvider.cmdOfSix();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfSeven() {
		String tCmd = mCmdProvider.cmdOfSeven();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfEight() {
		String tCmd = mCmdProvider.cmdOfEight();
		return sendControlCmd(tCmd);
	}

	public boolean keyOfNine() {
		String tCmd = mCmdProvider.cmdOfNine();
		return sendControlCmd(tCmd);
	}

	/*
	* 配对按钮
	* */
	public boolean keyOfPairage(){
		String tCmd = mCmdProvider.cmdOfPairage();
		return sendControlCmd(tCmd);
	}
	
	/*
	 * 方向键上
	 * */
	public boolean keyOfArrowUp(){
		String tCmd = mCmdProvider.cmdOfArrowUp();
		return sendControlCmd(tCmd);
	}
	
	/*
	 * 方向键左
	 * */
	public boolean keyOfArrowLeft(){
		String tCmd = mCmdProvider.cmdOfArrowLeft();
		return sendControlCmd(tCmd);
	}
	
	/*
	 * 方向键右
	 * */
	public boolean keyOfArrowRight(){
		String tCmd = mCmdProvider.cmdOfArrowRight();
		return sendControlCmd(tCmd);
	}
	
	/*
	 * 方向键下
	 * */
	public boolean keyOfArrowDown(){
		String tCmd = mCmdProvider.cmdOfArrowDown();
		return sendControlCmd(tCmd);
	}
	
	/*
	 * ok键
	 * */
	public boolean keyOfOk(){
		String tCmd = mCmdProvider.cmdOfOk();
		return sendControlCmd(tCmd);
	}
}
