/*
 * Parses the reply to a ring activation. The root's status attribute decides success. On success,
 * the JSON text inside the String element is read with Gson into an ActiveResult, and its
 * nvrAddress and nvrPort are copied into public fields. On failure, the inherited obtainErrorInfo
 * fills code and message.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class ActiveRing extends XMLParser implements ILogicObj {
	private Object userData;
	private static final long serialVersionUID = 1L;
	public String nvrAddress;
	public String nvrPort;

	@Override
	public void parseFromXml(String result) {
		try {
			Element root = buildXML(result);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);
			} else {
				/** <String><![CDATA[{"nvrAddress":"203.0.113.10","nvrPort":6601}]]></String> */
				if (getNodeByTagName(root, "String") != null) {
					String json = getNodeByTagName(root, "String")
							.getChildNodes().item(0).getNodeValue();
		    		Gson g = new Gson();
		    		// Gson binds by field name, so the JSON keys must be nvrAddress and nvrPort; a
		    		// numeric port is read into the String field.
		    		ActiveResult activeResult = g.fromJson(json, ActiveResult.class);
		    		nvrAddress = activeResult.nvrAddress;
		    		nvrPort = activeResult.nvrPort;
				}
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
