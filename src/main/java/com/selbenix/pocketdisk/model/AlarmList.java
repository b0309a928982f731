/*
 * Parses an alarm-list reply but keeps its JSON payload unparsed: after the status check succeeds,
 * the text of the String element is stored in mJsonStr for callers to decode.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class AlarmList extends XMLParser implements ILogicObj {

	private Object userData;
	private static final long serialVersionUID = 1L;
	public String mJsonStr;

	@Override
	public void parseFromXml(String result) {
		try {
			Element root = buildXML(result);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);
			} else {
				// Without a String element, mJsonStr keeps its earlier value (null on a fresh
				// object) and hasError stays false.
				if (getNodeByTagName(root, "String") != null) {
					mJsonStr = getNodeByTagName(root, "String")
							.getChildNodes().item(0).getNodeValue();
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
