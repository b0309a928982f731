/*
 * Handles the password-change reply, which carries no payload. hasError is set whenever the root's
 * status attribute is not ok, ignoring case. An error reply gets its code and message from
 * obtainErrorInfo, and an exception such as malformed XML only sets hasError.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class ModifyPwdResult extends XMLParser implements ILogicObj {
	private Object userData;
	private static final long serialVersionUID = 1L;

	@Override
	public void parseFromXml(String result) {
		try {
			Element root = buildXML(result);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);
			}
		} catch (Exception e) {
			setHasError(true);
			e.printStackTrace();
		}
	}
		
	public class ActiveResult{
		public String nvrAddress;
		public String nvrPort;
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
