/*
 * Serializable bean pairing a customer id with a ring id, plus two int settings, song for sound
 * and push for push notifications; the setters store any int without checks.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;

public class UserRingBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 用户設備信息
	private int customerId;

	
	private int ringId;

	private int song;//声音
	
	private int push;//消息推送

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getRingId() {
		return ringId;
	}

	public void setRingId(int ringId) {
		this.ringId = ringId;
	}

	public int getSong() {
		return song;
	}

	public void setSong(int song) {
		this.song = song;
	}

	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		this.push = push;
	}
	
	

}
