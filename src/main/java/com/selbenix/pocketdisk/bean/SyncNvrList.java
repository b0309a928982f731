/*
 * Pairs a list of SyncNvrBean with a separate count.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SyncNvrList implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<SyncNvrBean> syncNvrList = new ArrayList<SyncNvrBean>();
	/**
	 * count is not derived from the list, and setting one leaves the other unchanged, so a
	 * three-element list can still report a count of 0.
	 */
	private int count;

	public List<SyncNvrBean> getSyncNvrList() {
		return syncNvrList;
	}

	public void setSyncNvrList(List<SyncNvrBean> syncNvrList) {
		this.syncNvrList = syncNvrList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
