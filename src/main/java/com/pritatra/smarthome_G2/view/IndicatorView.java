/*
 * Draws mTotalCount dots in one horizontally centered row and redraws whenever a setter changes
 * the count or the selection; an index outside 0..count-1 leaves every dot dim.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of a banner: one dot a page, the selected one highlighted.
 */
public class IndicatorView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTotalCount;
	private int mSelectedIndex;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotaCount(int count) {
		mTotalCount = count;
		invalidate();
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the height, capped at 8dp, and dot centers are four radii apart.
		// Example: width 300, radius 8 and three dots give x = (300 - 64) / 2 = 118, so centers
		// fall at 118, 150 and 182.
		float radius = Math.min(getHeight() / 2f, 8 * getResources().getDisplayMetrics().density);
		float step = radius * 4;
		float x = (getWidth() - step * (mTotalCount - 1)) / 2f;
		for (int i = 0; i < mTotalCount; i++) {
			mPaint.setColor(i == mSelectedIndex ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, mPaint);
		}
	}
}
