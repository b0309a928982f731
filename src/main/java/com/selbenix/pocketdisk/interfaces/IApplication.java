package com.selbenix.pocketdisk.interfaces;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * LogicType tags each request so that LogicFactory can choose the parser and listeners can tell
 * the results apart. Constant names are used as written.
 */
public interface IApplication extends IAccountService{
	
	/**
	 * 业务类型
	 */
	public static enum LogicType 
	{
		/** 登录 */
		login,
		/** 获取授权码 */
		obtainAuthCode,
		/** 设备列表 */
		ringList,
		/** 消息列表 */
		msgList,
		/** 警报日志表 */
		alarmList,
		/** 最新警报日志表 */
		latestAlarmList,
		/** 查询设备 */
		checkRing,
		/** 绑定设备 */
		bindRing,
		/** 解除绑定设备 */
		unBindRing,
		/** 重命名设备 */
		renameRing,
		/** 设置设备参数 */
		setRingParam,
		/** 激活设备 */
		activeRing,
		/** 检查版本号 */
		checkVersion,
		/** 修改密码 */
		modifyPwd,
		/** 重置密码获取码 */
		getResetCode,
		/** 重置密码 */
		resetPwd,
		/** 手机号注册发送验证码 */
		sendRegisterSms,
		/** 注册 */
		register
		 ;
	} 
	/**监听器加入**/
	void addLogicListener(IApplicationListener event);
	/**监听器移除**/
	void removeLogicListener(IApplicationListener event);
	
	/**
	 * Takes request params and returns a list for sending. It presumably adds common system
	 * fields.
	 */
	List<NameValuePair> getSystemParams(List<NameValuePair> params);
	/**
	 * 用户自定义对象，进行传送数据。
	 * 这个数据，将会被对应的ILogicObj自带的UserData传递。
	 * 当进行一个异步业务操作时，传递一个userData对象，以便返回之后，该对象可作为区分
	 * 
	 * @param userData
	 *            自定义对象
	 */
	void setUserData(Object userData);

}
