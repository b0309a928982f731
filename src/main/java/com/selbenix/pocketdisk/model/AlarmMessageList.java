/*
 * Gson target whose alarmList member holds an AlarmLogList; LatestAlarmList decodes into it and
 * keeps only that member.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.bean.AlarmLogList;

public class AlarmMessageList  {

    private AlarmLogList alarmList;

    public AlarmLogList getAlarmList() {
		return alarmList;
	}

	public void setAlarmList(AlarmLogList alarmList) {
		this.alarmList = alarmList;
	}

}
