/*
 * Read-only record of one alarm with a getter per field; alarmType is a String, so callers compare
 * the codes above as text such as "0".
 */
package com.selbenix.pocketdisk.bean;

import java.util.Date;

/** One ring alarm; alarmType 0 press, 1 stayed long, 3 press and message, 4 low battery. */
public class AlarmLogBean {
	private String tid;
	private Date createTime;
	private String alarmType;
	private String thumb;
	private String file;
	private String msgUrl;
	private String msgId;

	public String getTid() {
		return tid;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public String getThumb() {
		return thumb;
	}

	public String getFile() {
		return file;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public String getMsgId() {
		return msgId;
	}
}
