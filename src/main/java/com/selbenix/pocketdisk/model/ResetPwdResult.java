/*
 * Parses a password-reset reply that holds only a status: a root status of "ok" in any letter case
 * means success, and anything else triggers obtainErrorInfo.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class ResetPwdResult extends XMLParser implements ILogicObj {
	private static final long serialVersionUID = 1L;

	private Object userData;

	public ResetPwdResult() {
	}

	@Override
	public void parseFromXml(String xmlStr) {
		try {
			Element itemsEl = buildXML(xmlStr);
			setHasError(itemsEl.getAttribute("status").equalsIgnoreCase("ok") == true ? false : true);

			if (isHasError()) {
				obtainErrorInfo(itemsEl);
			}

		} catch (Exception e) {
			// Parse exceptions are printed and turned into hasError being true, never rethrown.
			setHasError(true);
			e.printStackTrace();
		}
	}

	public class ActiveResult {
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
