/*
 * Serializable description of one camera client, held in public fields and filled through four
 * constructors that each set more or fewer of them. Identity rests on cameraNo alone: equals and
 * hashCode both use it. Two instances with the same camera number but different names or status
 * are therefore equal and collapse to one entry in a HashSet or HashMap.
 */
package com.selbenix.pocketdisk.doorbell;

import java.io.Serializable;

public class CameraClientInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String cameraNo;
	public int status;
	public String nvrNo;
	public String authCode;
	public String sipAddress;
	public String sipPort;

	public CameraClientInfo(int id, String name, String serNo, int status,
			String nvrNo, String authCode, String sipAddress, String sipPort) {
		this.id = id;
		this.name = name;
		this.cameraNo = serNo;
		this.status = status;
		this.nvrNo = nvrNo;
		this.authCode = authCode;
		this.sipAddress = sipAddress;
		this.sipPort = sipPort;
	}

	public CameraClientInfo(){}

	/**
	 * Setting only cameraNo is enough to build a probe for equals-based lookups such as
	 * List.contains or indexOf.
	 */
	public CameraClientInfo(String serNo) {
		this.cameraNo = serNo;
	}
	
	public CameraClientInfo(int id, String name, String serNo, int status) {
		this.id = id;
		this.name = name;
		this.cameraNo = serNo;
		this.status = status;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (obj instanceof CameraClientInfo) {
			CameraClientInfo user = (CameraClientInfo) obj;
			// A null cameraNo on the other object compares unequal. A null
			// cameraNo on this side simply compares unequal.
			if (user.cameraNo != null && user.cameraNo.equals(this.cameraNo)) {
				return true;
			}
		}
		return false;
	}

	// 与 equals 一致，基于 cameraNo
	@Override
	public int hashCode() {
		return this.cameraNo == null ? 0 : this.cameraNo.hashCode();
	}
}
