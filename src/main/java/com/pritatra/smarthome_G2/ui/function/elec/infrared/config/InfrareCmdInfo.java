/*
 * Holds one device's saved infrared configuration: its identity fields and a list of KeyInfo
 * entries, each pairing a key type with a command string. InfrareConfigController builds these
 * objects from the stored JSON array, keeps the one whose mDeviceId equals its device ID, and then
 * scans keyInfoList for a key type.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.config;

import java.util.List;

public class InfrareCmdInfo {

	public String mDeviceName;
	public int mDeviceType;
	public String mBrandName;
	public String mDeviceId;

	/**
	 * Starts null, so setKeyItemInfo works only after a list has been set; before that, add throws
	 * NullPointerException.
	 */
	public List<KeyInfo> keyInfoList;

	/**
	 * @return the mDeviceName
	 */
	public String getmDeviceName() {
		return mDeviceName;
	}

	/**
	 * @param mDeviceName
	 *            the mDeviceName to set
	 */
	public void setmDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	/**
	 * @return the keyInfoList
	 */
	public List<KeyInfo> getKeyInfoList() {
		return keyInfoList;
	}

	/**
	 * @param keyInfoList
	 *            the keyInfoList to set
	 */
	public void setKeyInfoList(List<KeyInfo> keyInfoList) {
		this.keyInfoList = keyInfoList;
	}

	public void setKeyItemInfo(KeyInfo info) {

		keyInfoList.add(info);
	}

	public String getmDeviceId() {
		return mDeviceId;
	}

	public void setmDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public String getmBrandName() {
		return mBrandName;
	}

	public void setmBrandName(String mBrandName) {
		this.mBrandName = mBrandName;
	}

	public int getmDeviceType() {
		return mDeviceType;
	}

	public void setmDeviceType(int mDeviceType) {
		this.mDeviceType = mDeviceType;
	}

	@Override
	public String toString() {

		return "InfrareCmdInfo [mBrandName=" + mBrandName + ", mDeviceType="
				+ mDeviceType + ",mBrandName=" + mBrandName
				+ ",mDeviceId=" + mDeviceId + ",mDeviceName=" + mDeviceName
				+ ", keyInfoList=" + keyInfoList + "]";
	}

}
