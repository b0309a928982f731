package com.selbenix.pocketdisk.bean;

import java.util.Date;

/** A video message left at a ring: when, its thumbnail and its video file (URLs). */
public class MessageBean {
	private Date createTime;
	private String thumb;
	private String file;

	/**
	 * No setters. Fields left unset stay null.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public String getThumb() {
		return thumb;
	}

	public String getFile() {
		return file;
	}
}
