/*
 * Parses a version-check reply: on an "ok" status it reads version, last_modified, size, force and
 * update_url under version_info, turning force into an UpdateStatus. Optional elements fall back
 * to an empty string or zero, while force has no fallback, so its absence throws and the catch
 * marks an error.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VersionInfo extends XMLParser implements ILogicObj {
	
	private String version;
	private String last_modified;
	private Long size;
	private UpdateStatus force;
	private String update_url;
	
	private Object userData;
	
	/**
	 * Three states a caller can act on; parseFromXml maps the numeric force code onto them.
	 */
	public enum UpdateStatus {
		NoNeedUpdate, CanUpdate, MustUpdate
	}
	
	@Override
	public void parseFromXml(String xmlStr) {
		try {
			Element homeEl = buildXML(xmlStr);
			setHasError(homeEl.getAttribute("status").equalsIgnoreCase("ok") ? false : true);
			
			if (isHasError()) {
				obtainErrorInfo(homeEl);
			} else {
				
				Node versionInfoNode = getNodeByTagName(homeEl, "version_info");
				Node versionNode = getNodeByTagName(versionInfoNode, "version");
				
				// version
				setVersion(versionNode == null? "" : getNodeByTagName(versionInfoNode, "version").getChildNodes().item(0).getNodeValue());
				setLast_modified(getNodeByTagName(versionInfoNode, "last_modified") == null ? "" : getNodeByTagName(versionInfoNode, "last_modified").getChildNodes().item(0).getNodeValue());
				// The size text is parsed as a long, for example "1048576" becomes 1048576;
				// non-numeric text throws and marks an error.
				setSize(getNodeByTagName(versionInfoNode, "size") == null ? 0 : Long.parseLong(getNodeByTagName(versionInfoNode, "size").getChildNodes().item(0).getNodeValue()));
				// Default kept when force holds a code other than 0, -1 or 1, for example 2.
				UpdateStatus status = UpdateStatus.NoNeedUpdate;
				// force must exist and be an integer; fields set above stay set if this line
				// throws.
				int updateStatus = Integer.parseInt(getNodeByTagName(versionInfoNode, "force").getChildNodes().item(0).getNodeValue());
				if(updateStatus == 0){
					status = UpdateStatus.CanUpdate;
				} else if (updateStatus == -1) {
					status = UpdateStatus.NoNeedUpdate;
				} else if (updateStatus == 1) {
					status = UpdateStatus.MustUpdate;
				}
				setForce(status);
				// update_url stays unset when any earlier step has thrown.
				setUpdate_url(getNodeByTagName(versionInfoNode, "update_url") == null ? "" : getNodeByTagName(versionInfoNode, "update_url").getChildNodes().item(0).getNodeValue());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			setHasError(true);
		}
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLast_modified() {
		return last_modified;
	}

	public void setLast_modified(String last_modified) {
		this.last_modified = last_modified;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public UpdateStatus getForce() {
		return force;
	}

	public void setForce(UpdateStatus force) {
		this.force = force;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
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
