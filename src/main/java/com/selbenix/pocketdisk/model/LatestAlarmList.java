/*
 * Parses the latest-alarm reply: on an ok status, the JSON in the String element is decoded into
 * an AlarmMessageList and its AlarmLogList is kept in alarmLogList.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.bean.AlarmLogList;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class LatestAlarmList extends XMLParser implements ILogicObj {

	private Object userData;
	private static final long serialVersionUID = 1L;
	public AlarmLogList alarmLogList;

	@Override
	public void parseFromXml(String result) {
		try {
			Element root = buildXML(result);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);
			} else {
				if (getNodeByTagName(root, "String") != null) {
					String json = getNodeByTagName(root, "String")
							.getChildNodes().item(0).getNodeValue();
					Gson g = new Gson();
					AlarmMessageList alarmList = g.fromJson(json, AlarmMessageList.class);
					// A JSON object without alarmList leaves alarmLogList null with hasError
					// false. A payload of JSON null makes fromJson return null, and the resulting
					// exception is caught as an error.
					alarmLogList = alarmList.getAlarmList();
				}
			}
		} catch (Exception e) {
			setHasError(true);
			e.printStackTrace();
		}
	}

	@Override
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	@Override
	public Object getUserData() {
		return userData;
	}
}
