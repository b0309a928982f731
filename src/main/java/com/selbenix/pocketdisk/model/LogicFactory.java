/*
 * Maps a LogicType to a fresh result object that parses that operation's server reply. The if-else
 * chain compares enum constants by identity and covers every LogicType constant declared in
 * IApplication. It creates a new instance per call, so parsed state and userData are never shared
 * between requests.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

public class LogicFactory {
	/**
	 * A null logicType, or a constant added to LogicType later without a branch here, falls
	 * through every test and yields null, which the caller must handle before calling
	 * parseFromXml.
	 */
	public static ILogicObj getLogicObj(IApplication.LogicType logicType) {
		ILogicObj logic = null;

		if (logicType == IApplication.LogicType.login) {
			logic = new LoginInfo();
		} else if (logicType == IApplication.LogicType.obtainAuthCode) {
			logic = new ObtainAuthCodeInfo();
		}else if (logicType == IApplication.LogicType.ringList) {
			logic = new RingList();
		}else if (logicType == IApplication.LogicType.msgList) {
			logic = new MsgList();
		}else if (logicType == IApplication.LogicType.alarmList) {
			logic = new AlarmList();
		}else if (logicType == IApplication.LogicType.latestAlarmList) {
			logic = new LatestAlarmList();
		}else if (logicType == IApplication.LogicType.checkRing) {
			logic = new CheckRing();
		}else if (logicType == IApplication.LogicType.bindRing) {
			logic = new BindRing();
		}else if (logicType == IApplication.LogicType.unBindRing) {
			logic = new UnBindRing();
		}else if (logicType == IApplication.LogicType.renameRing) {
			logic = new RenameRing();
		}else if (logicType == IApplication.LogicType.setRingParam) {
			logic = new SetRingParam();
		}else if (logicType == IApplication.LogicType.activeRing) {
			logic = new ActiveRing();
		}else if (logicType == IApplication.LogicType.checkVersion) {
			// Result class names do not always follow the enum names: checkVersion builds
			// VersionInfo and modifyPwd builds ModifyPwdResult.
			logic = new VersionInfo();
		}else if (logicType == IApplication.LogicType.modifyPwd) {
			logic = new ModifyPwdResult();
		}else if (logicType == IApplication.LogicType.getResetCode) {
			logic = new GetResetCodeResult();
		}else if (logicType == IApplication.LogicType.resetPwd) {
			logic = new ResetPwdResult();
		}else if (logicType == IApplication.LogicType.sendRegisterSms) {
			logic = new RegisterSendSmsResult();
		}else if (logicType == IApplication.LogicType.register) {
			logic = new RegisterResult();
		}
		

		return logic;
	}
}
