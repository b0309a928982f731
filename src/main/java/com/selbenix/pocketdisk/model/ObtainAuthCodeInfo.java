/*
 * Parses a server XML reply into login details for a user: the root's status attribute decides
 * success, errors go to obtainErrorInfo, and on success the user_name, connect_code and user_id
 * texts under user_info are stored. The directory id fields are filled only through their setters;
 * parseFromXml never touches them. userData is an opaque object the caller carries alongside the
 * result.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ObtainAuthCodeInfo extends XMLParser implements ILogicObj {

	private String connectCode;
	
	private String userId;
	
	private String diskId;
	
    //	公有云存储的根目录
	private String storageDirId;

	// 图片根目录
	private String pictureDirId;

	// 视频根目录
	private String videoDirId;

	// 音乐根目录
	private String musicDirId;

	// 文档根目录
	private String documentDirId;
	
	// 同步根目录
	private String syncDirId;
	
	private String userName;
	
	/**
	 * Opaque object attached by the caller through setUserData; parsing never reads or changes it.
	 */
	private Object userData;

	public ObtainAuthCodeInfo() {
	}

	public String getConnectCode() {
		return connectCode;
	}

	public void setConnectCode(String connectCode) {
		this.connectCode = connectCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDiskId() {
		return diskId;
	}

	public void setDiskId(String diskId) {
		this.diskId = diskId;
	}
	
	public String getStorageDirId() {
		return storageDirId;
	}

	public void setStorageDirId(String storageDirId) {
		this.storageDirId = storageDirId;
	}

	public String getPictureDirId() {
		return pictureDirId;
	}

	public void setPictureDirId(String pictureDirId) {
		this.pictureDirId = pictureDirId;
	}

	public String getVideoDirId() {
		return videoDirId;
	}

	public void setVideoDirId(String videoDirId) {
		this.videoDirId = videoDirId;
	}

	public String getMusicDirId() {
		return musicDirId;
	}

	public void setMusicDirId(String musicDirId) {
		this.musicDirId = musicDirId;
	}

	public String getDocumentDirId() {
		return documentDirId;
	}

	public void setDocumentDirId(String documentDirId) {
		this.documentDirId = documentDirId;
	}

	public String getSyncDirId() {
		return syncDirId;
	}

	public void setSyncDirId(String syncDirId) {
		this.syncDirId = syncDirId;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	
	@Override
	public void parseFromXml(String xmlStr) {
		try {
			Element itemsEl = buildXML(xmlStr);
			// Any status other than "ok", compared ignoring case, counts as an error; for example
			// "OK" passes and "fail" does not.
			setHasError(itemsEl.getAttribute("status").equalsIgnoreCase("ok") ? false : true);

			if (isHasError()) {
				obtainErrorInfo(itemsEl);
			} else {
				Node uiNode = getNodeByTagName(itemsEl, "user_info");

				// user_name
				Node homeAddNode = getNodeByTagName(uiNode, "user_name");
				// Takes the first child node's value as the text; an element with no children
				// makes item(0) null, and the resulting exception lands in the catch below.
				setUserName(homeAddNode.getChildNodes().item(0).getNodeValue());

				// connect_code
				Node transAddNode = getNodeByTagName(uiNode, "connect_code");
				setConnectCode(transAddNode.getChildNodes().item(0).getNodeValue());

				// user_id
				Node userIdNode = getNodeByTagName(uiNode, "user_id");
				setUserId(userIdNode.getChildNodes().item(0).getNodeValue());
			}

		} catch (Exception e) {
			// Fields set before an exception stay set, so a failure at connect_code leaves
			// userName filled while hasError is true.
			e.printStackTrace();
			setHasError(true);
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
