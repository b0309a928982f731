/*
 * Turns DVD key presses into command strings and sends them to one device. Each keyOf method
 * fetches its string from the DvdCmdProvider and hands it, with the stored device id and context,
 * to TransparentDataHelper.sendMessage, returning that call's boolean. setDeviceId and
 * setCmdProvider must both be called before any key method, since each key reads mCmdProvider and
 * sends to mDeviceId.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

public class DvdController
{
	/**
	 * Passed to TransparentDataHelper on every send.
	 */
	private Context mContext;
	
	private String mDeviceId;
	
	private DvdCmdProvider mCmdProvider;
	
	DvdController(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Returns the result of TransparentDataHelper.sendMessage unchanged, and each keyOf method
	 * returns it in turn.
	 */
	private boolean sendControlCmd(String tCmd)
	{
		return TransparentDataHelper.sendMessage(mContext, mDeviceId, tCmd);
	}
	
	public void setDeviceId(String aDeviceId)
	{
		mDeviceId = aDeviceId;
	}
	
	public void setCmdProvider(DvdCmdProvider aProvider)
	{
		mCmdProvider = aProvider;
	}

	/**
	 * The command string comes from the provider, whose row number the activity sets before
	 * handing it over.
	 */
	public boolean keyOfPower()
	{
		return sendControlCmd(mCmdProvider.cmdOfPower());
	}

	public boolean keyOfCloseDoor()
	{
		return sendControlCmd(mCmdProvider.cmdOfCloseDoor());
	}

	public boolean keyOfMenu()
	{
		return sendControlCmd(mCmdProvider.cmdOfMenu());
	}

	public boolean keyOfTitle()
	{
		return sendControlCmd(mCmdProvider.cmdOfTitle());
	}

	public boolean keyOfBack()
	{
		return sendControlCmd(mCmdProvider.cmdOfBack());
	}

	public boolean keyOfFastReverse()
	{
		return sendControlCmd(mCmdProvider.cmdOfFastReverse());
	}

	public boolean keyOfPrevious()
	{
		return sendControlCmd(mCmdProvider.cmdOfPrevious());
	}

	public boolean keyOfPause()
	{
		return sendControlCmd(mCmdProvider.cmdOfPause());
	}

	public boolean keyOfNext()
	{
		return sendControlCmd(mCmdProvider.cmdOfNext());
	}

	public boolean keyOfFastForward()
	{
		return sendControlCmd(mCmdProvider.cmdOfFastForward());
	}

	public boolean keyOfMute()
	{
		return sendControlCmd(mCmdProvider.cmdOfMute());
	}

	public boolean keyOfArrowUp()
	{
		return sendControlCmd(mCmdProvider.cmdOfArrowUp());
	}

	public boolean keyOfArrowLeft()
	{
		return sendControlCmd(mCmdProvider.cmdOfArrowLeft());
	}

	public boolean keyOfArrowRight()
	{
		return sendControlCmd(mCmdProvider.cmdOfArrowRight());
	}

	public boolean keyOfArrowDown()
	{
		return sendControlCmd(mCmdProvider.cmdOfArrowDown());
	}

	public boolean keyOfOk()
	{
		return sendControlCmd(mCmdProvider.cmdOfOk());
	}
}
