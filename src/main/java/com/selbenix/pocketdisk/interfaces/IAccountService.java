/*
 * Declares the account and ring-device operations a client can request, from registration, login
 * and password reset to binding, renaming, configuring and activating rings. Every method returns
 * void, so no result comes back from the call itself. IApplication extends this interface and adds
 * listener registration, and IApplicationListener reports outcomes tagged with a LogicType.
 */
package com.selbenix.pocketdisk.interfaces;

public interface IAccountService {
	void register(String userName, String passwd, String email);

	void login(String userName, String passwd, String clientId);

	void modifyPassword(String ringNo, String oldpassword, String newpassword);

	void getResetCode(String userName);

	void resetPwd(String userName, String securityCode, String newpassword);

	void getRingList();

	void obtainAuthCode(String ringNo);

	void checkRing(String ringNo);

	void bindRing(String ringNo, String pwd);

	void unBindRing(String ringNo);

	void renameRing(String ringNo, String name);

	void getMsgList(String ringNo, String userName);

	void getLatestAlarmList(String ringNo);

	void setRingParam(String ringNo, String name, String resolution,
			String bitRate, String frameRate, String alarmFilter);

	void getAlarmList(String key);

	/**
	 * activeRingAutoCreate takes exactly the same parameters, so only the implementing class tells
	 * the two apart.
	 */
	void activeRing(String ringId, String WiFiName, String WiFiPss,
			String RingName, String pwd, String bindEmail,String mobileNo, String bindPwd);

	void activeRingAutoCreate(String ringId, String WiFiName, String WiFiPss,
			String RingName, String pwd, String bindEmail,String mobileNo, String bindPwd);

	void checkVersion(String type, String clienId);

	void sendRegisterSms(String phoneNo);

}
