/*
 * Bean holding a list of alarm log beans together with a total count and the highest alarm id,
 * each with a getter and setter.
 */
package com.selbenix.pocketdisk.bean;

import java.util.List;

public class AlarmLogList {
	private List<AlarmLogBean> alarmLogs;
	/**
	 * Boxed Integer, so each value is null when unset rather than defaulting to 0.
	 */
	private Integer total;
	private Integer maxAlarmId;

	public List<AlarmLogBean> getAlarmLogs() {
		return alarmLogs;
	}

	public void setAlarmLogs(List<AlarmLogBean> alarmLogs) {
		this.alarmLogs = alarmLogs;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getMaxAlarmId() {
		return maxAlarmId;
	}

	public void setMaxAlarmId(Integer maxAlarmId) {
		this.maxAlarmId = maxAlarmId;
	}
	
}
