/*
 * Serializable bean that pairs an NVR with a doorbell: their ids and serial numbers, the NVR
 * status, the doorbell name, and a flag for whether the two are related.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;

public class NvrRelaRing implements Serializable{
	/**
	 * Fixed version id; serialized instances stay readable across builds only while field changes
	 * remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int nvrId;
	private String nvrNo;
	/**
	 * Starts false, so a new instance counts as unrelated until setRela(true) is called.
	 */
	private boolean isRela = false;
	private int nvrStatus;
	private int ringId;			//门铃ID
	private String ringNo;		//门铃序列号
	private String ringName;	//门铃名称
	
	public int getNvrId() {
		return nvrId;
	}
	public void setNvrId(int nvrId) {
		this.nvrId = nvrId;
	}
	public String getNvrNo() {
		return nvrNo;
	}
	public void setNvrNo(String nvrNo) {
		this.nvrNo = nvrNo;
	}
	public boolean isRela() {
		return isRela;
	}
	public void setRela(boolean isRela) {
		this.isRela = isRela;
	}
	
	public void setNvrStatus(int nvrStatus){
		this.nvrStatus=nvrStatus;
	}
	
	public int getNvrStatus(){
		return this.nvrStatus;
	}
	
	public int getRingId() {
		return ringId;
	}
	public void setRingId(int ringId) {
		this.ringId = ringId;
	}
	public String getRingNo() {
		return ringNo;
	}
	public void setRingNo(String ringNo) {
		this.ringNo = ringNo;
	}
	public String getRingName() {
		return ringName;
	}
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
}
