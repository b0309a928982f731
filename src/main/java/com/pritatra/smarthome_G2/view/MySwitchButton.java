/*
 * performClick passes every tap to the listener and returns true even when none is set, so a tap
 * by itself leaves the checked state unchanged.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * 开关按钮：点击只通知监听器，不自行切换；状态由调用者通过setChecked(boolean, false)设置
 */
public class MySwitchButton extends SwitchButton {

	private OnSwitchButtonClickListener mOnSwitchButtonClickListener;

	public interface OnSwitchButtonClickListener {
		void onClick(MySwitchButton v);
	}

	public MySwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwitchButtonClickListener(OnSwitchButtonClickListener listener) {
		mOnSwitchButtonClickListener = listener;
	}

	@Override
	public boolean performClick() {
		if (mOnSwitchButtonClickListener != null) {
			mOnSwitchButtonClickListener.onClick(this);
		}
		return true;
	}

	/**
	 * With notify true, the plain setChecked runs and checked-change listeners fire; otherwise
	 * setCheckedNoEvent sets the state without that event.
	 */
	public void setChecked(boolean checked, boolean notify) {
		if (notify) {
			setChecked(checked);
		} else {
			setCheckedNoEvent(checked);
		}
	}
}
