/*
 * ImageView with a checked state: a click toggles it through performClick, setChecked refreshes
 * the drawable state so a selector can show state_checked, and the listener is told the new value.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * 可选中的ImageView：点击切换选中状态并通知监听器，选中状态进入drawable state（selector）
 */
public class CheckableImageView extends ImageView implements Checkable {

	/**
	 * Merged into the drawable state while checked, so selectors can match state_checked.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckableImageView v, boolean isChecked);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so taps reach performClick even with no click listener set.
		setClickable(true);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		// Toggles before super.performClick, so a click listener already sees the new state.
		toggle();
		return super.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		// The Checkable interface setter always notifies the listener.
		setChecked(checked, true);
	}

	/**
	 * @param notify false时只改变状态，不通知监听器
	 */
	public void setChecked(boolean checked, boolean notify) {
		// The drawable state refreshes only on a change, but with notify true the listener is
		// called even when the value is unchanged, e.g. setChecked(true) on a checked view.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
		if (notify && mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked, true);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for state_checked, which mergeDrawableStates writes into.
		final int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
