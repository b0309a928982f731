/*
 * Parses the reply to a ring lookup. When the root's status is ok and a String element is present,
 * its JSON text is decoded with Gson into ringBean; otherwise ringBean stays as it was, null on a
 * fresh object.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.bean.RingBean;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class CheckRing extends XMLParser implements ILogicObj {

	private Object userData;
	private static final long serialVersionUID = 1L;

	public RingBean ringBean;


	
	@Override
	public void parseFromXml(String result) {
		try {
			Element root = buildXML(result);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);
			} else {
				/** <String><![CDATA[{"deviceCode":"A000000000001","deviceName":"PD_000001","wifiName":"ExampleWiFi","sofrtWareVersion":"1.0.0"}]]></String> */
				if (getNodeByTagName(root, "String") != null) {
					String json = getNodeByTagName(root, "String")
							.getChildNodes().item(0).getNodeValue();
					Gson g = new Gson();
					// Gson matches JSON keys to RingBean fields by name; unknown keys are skipped
					// and missing ones leave fields at their defaults.
					ringBean = g.fromJson(json, RingBean.class);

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
