/*
 * Parses the reply to setting ring parameters, which holds only a status: hasError is set unless
 * the root status reads "ok" ignoring case, and obtainErrorInfo then fills the error details.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class SetRingParam extends XMLParser implements ILogicObj {
	private static final long serialVersionUID = 1L;

	private Object userData;

	public SetRingParam() {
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
			// Parse exceptions are also reported as hasError rather than thrown.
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
