/*
 * Records one NVR synchronization, with the NVR number, the operator's name and id, a remark, a
 * result code, a count and the last sync time, as a serializable bean with plain accessors.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;

/**
 * nvr同步信息
 *
 */
public class SyncNvrBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String nvrNo;
	private String operatorName;
	private String remark;
	/**
	 * syncResult and syncNum are primitive ints, so unset values read as 0 rather than null.
	 */
	private int syncResult;
	private int syncNum;
	/**
	 * The last sync time is kept as text, not as a Date, so its format is whatever the producer
	 * wrote and callers must parse it.
	 */
	private String lastSyncTime;
	private Integer operatorId;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getNvrNo() {
		return nvrNo;
	}
	public void setNvrNo(String nvrNo) {
		this.nvrNo = nvrNo;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getSyncResult() {
		return syncResult;
	}
	public void setSyncResult(int syncResult) {
		this.syncResult = syncResult;
	}
	public int getSyncNum() {
		return syncNum;
	}
	public void setSyncNum(int syncNum) {
		this.syncNum = syncNum;
	}
	public String getLastSyncTime() {
		return lastSyncTime;
	}
	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}
	public Integer getOperatorId() {
		return operatorId;
	}
	
}
