/*
 * Draws, after the list's own children, a copy of the top section's header over the list's top
 * edge. The header view is built once per section through the adapter, reusing the previous view
 * as convertView. It is measured at the list's width on every draw, and when the next row is a
 * header the copy is shifted up so the two don't overlap.
 */
package com.galderel.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a PinnedHeaderAdapter that keeps the header of the top section drawn at its top.
 */
public class PinnedHeaderListView extends ListView {
	private View mHeader;
	/**
	 * Section that mHeader was built for; -1 until the first header is built.
	 */
	private int mHeaderSection = -1;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedHeaderAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		PinnedHeaderAdapter sections = (PinnedHeaderAdapter) adapter;
		int first = getFirstVisiblePosition();
		int section = sections.getSectionForPosition(first);
		// Nothing is pinned while the top row is itself a header with its top at or below 0, fully
		// in view.
		if (section < 0 || (sections.getPositionInSectionForPosition(first) < 0 && getChildAt(0).getTop() >= 0)) {
			return;
		}
		if (mHeader == null || section != mHeaderSection) {
			mHeader = sections.getSectionHeaderView(section, mHeader, this);
			mHeaderSection = section;
		}
		mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeader.layout(0, 0, getWidth(), mHeader.getMeasuredHeight());
		// The next section's header pushes the pinned one up as it reaches it.
		int offset = 0;
		if (getChildCount() > 1 && sections.getPositionInSectionForPosition(first + 1) < 0) {
			// With a 60 px header and the next header's top at 40, offset is 40-60 = -20, which
			// lifts the copy 20 px; at 60 or more it stays 0.
			offset = Math.min(0, getChildAt(1).getTop() - mHeader.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(0, offset);
		mHeader.draw(canvas);
		canvas.restore();
	}
}
