/*
 * Loads the stored infrared configuration for one device and sends its key commands. The
 * constructor calls getInfraredConfigInfo, which parses the stored JSON array and keeps the first
 * InfrareCmdInfo whose device ID equals deviceID; isConfigState records whether one was found. Key
 * lookups then scan that entry's key list, and sendControlCmd hands the command it finds to
 * TransparentDataHelper.sendMessage.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

import java.util.List;

public class InfrareConfigController
{

	Context mContext;
	private InfrareCmdInfo mInfrareConfig;
	private InfrareCmdStorage mInfrareCmdStorage;
	String deviceID;
	private boolean isConfigState = false;

	public boolean isConfigState()
	{
		return isConfigState;
	}

	/**
	 * Changes only the flag; mInfrareConfig stays as it was loaded.
	 */
	public void setConfigState(boolean configState)
	{
		this.isConfigState = configState;
	}

	public InfrareConfigController(Context context, String deviceID)
	{
		this.deviceID = deviceID;
		mContext = context;
		isConfigState = getInfraredConfigInfo();
	}

	/**
	 * 功能描述：发送指令
	 * 
	 */
	public boolean sendControlCmd(int keyID)
	{

		String cmdStr = getControlCmd(keyID);

		// cmdStr is null when no entry was loaded or no key matches, and it is passed on
		// unchanged.
		return TransparentDataHelper.sendMessage(mContext, deviceID, cmdStr);
	}

	public String getKeyCmd(int keyID)
	{

		// Returns null without a loaded entry, but an empty string when no key matches;
		// getControlCmd returns null in both cases.
		if (mInfrareConfig == null)
		{
			return null;
		}

		for (KeyInfo keyInfoItem : mInfrareConfig.getKeyInfoList())
		{

			if (keyInfoItem.getmKeyType() == keyID)
			{

				return keyInfoItem.getmKeyCmd();
			}
		}
		return "";
	}

	private boolean getInfraredConfigInfo()
	{

		if (deviceID == null)
		{
			return false;
		}
		mInfrareCmdStorage = new InfrareCmdStorage(mContext);

		String sb = mInfrareCmdStorage.readSDcardConfig();

		List<InfrareCmdInfo> mDeviceInfrareList = null;
		if (sb != null && !sb.isEmpty())
		{
			mDeviceInfrareList = JSON.parseArray(sb, InfrareCmdInfo.class);
		}

		/** 遍历存取的设配ID集合，确定那个的设置匹配 **/
		if (mDeviceInfrareList != null)
		{

			for (int i = 0; i < mDeviceInfrareList.size(); i++)
			{

				if (mDeviceInfrareList.get(i).getmDeviceId().equals(deviceID))
				{
					mInfrareConfig = mDeviceInfrareList.get(i);

					return true;
				}

			}

		}

		return false;

	}

	/**
	 * 功能描述：根据按键类型获取按键的指令
	 */
	private String getControlCmd(int keyType)
	{

		if (mInfrareConfig == null)
		{
			return null;
		}

		for (int i = 0; i < mInfrareConfig.getKeyInfoList().size(); i++)
		{

			if (mInfrareConfig.getKeyInfoList().get(i).getmKeyType() == keyType)
			{

				return mInfrareConfig.getKeyInfoList().get(i).getmKeyCmd();
			}

		}

		return null;
	}

}
