/*
 * Parses a bind-ring reply that carries no payload: only the root's status attribute matters, an
 * error reply fills code and message through obtainErrorInfo, and any exception just sets
 * hasError.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class BindRing extends XMLParser implements ILogicObj {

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

	@Override
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	@Override
	public Object getUserData() {
		return userData;
	}

}
