/*
 * Parses a reply whose success payload is the text of a String element, kept unparsed in the
 * public mJsonStr field; a status other than "ok" (any case) routes to obtainErrorInfo instead.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class RingList extends XMLParser implements ILogicObj {
	private static final long serialVersionUID = 1L;

	public String mJsonStr;
	
	private Object userData;

	public RingList() {
	}

	@Override
	public void parseFromXml(String xmlStr) {
		try {
			Element itemsEl = buildXML(xmlStr);
			setHasError(itemsEl.getAttribute("status").equalsIgnoreCase("ok") == true ? false : true);

			if (isHasError()) {
				obtainErrorInfo(itemsEl);
			} else {
				// mJsonStr keeps its previous value, null on a fresh object, when no String
				// element is found.
				if (getNodeByTagName(itemsEl, "String") != null) {
					mJsonStr = getNodeByTagName(itemsEl, "String").getChildNodes().item(0).getNodeValue();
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
