package com.selbenix.pocketdisk.bean;

import java.util.List;

/** The message list reply. */
public class MessageBeanList {
	private List<MessageBean> list;

	/**
	 * Null until set. There is no empty-list default.
	 */
	public List<MessageBean> getList() {
		return list;
	}
}
