/*
 * Maps a flat list position onto a section and a row within it, where each section is one header
 * row plus getCountForSection item rows. getCount and both position lookups walk the sections from
 * the first one on every call. getView and getItemViewType use the two lookups to choose between a
 * header view and an item view.
 */
package com.galderel.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list in sections: each section is its header row followed by its item rows.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getSectionItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 is the section's header row; sections of 3 and 0 items give 4 + 1 = 5 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/** The section of a list position. */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// Reached for a position at or past getCount.
		return -1;
	}

	/** The item index within its section, or -1 for the header row. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// With sections of 3 and 2 items, position 4 is not below the first end, 4, so
				// start becomes 4 and the result is 4-4-1 = -1, the second header; position 5
				// gives 0.
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	@Override
	public int getItemViewType(int position) {
		return getPositionInSectionForPosition(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type constants; the list recycles convertViews separately for each type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int index = getPositionInSectionForPosition(position);
		return index < 0 ? getSectionHeaderView(section, convertView, parent)
				: getSectionItemView(section, index, convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Items are not exposed through getItem, so the flat position serves as the id.
		return position;
	}
}
