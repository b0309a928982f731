package com.pritatra.smarthome_G2.ui.function.elec.infrared.config;

/**
 * 红外设备指令------单个按键数据
 */

public class KeyInfo {

	/**
	 * Compared with the keyID passed to the controller to choose a command.
	 */
	public int mKeyType;
	/**
	 * Text sent as-is through TransparentDataHelper.
	 */
	public String mKeyCmd;

	/**
	 * @return the mKeyType
	 */
	public int getmKeyType() {
		return mKeyType;
	}

	/**
	 * @param mKeyType
	 *            the mKeyType to set
	 */
	public void setmKeyType(int mKeyType) {
		this.mKeyType = mKeyType;
	}

	/**
	 * @return the mKeyCmd
	 */
	public String getmKeyCmd() {
		return mKeyCmd;
	}

	/**
	 * @param mKeyCmd
	 *            the mKeyCmd to set
	 */
	public void setmKeyCmd(String mKeyCmd) {
		this.mKeyCmd = mKeyCmd;
	}

	@Override
	public String toString() {
		return "KeyInfo [" + "mKeyCmd=" + mKeyCmd + ",mKeyType=" + mKeyType
				+ "]";
	}
}
