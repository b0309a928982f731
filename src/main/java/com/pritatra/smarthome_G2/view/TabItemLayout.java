/*
 * Builds a vertical, centered tab item with an icon above a single-line label, and shows its
 * checked state only through the background color.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab子View基类，由icon和文字组成
 * 
 */
public class TabItemLayout extends LinearLayout {

	private ImageView mImgIcon;
	private TextView mTvName;

	private boolean mChecked;
	/**
	 * Background color used while checked. setCheckedBgColor changes it but does not repaint, so a
	 * new color shows only on the next setChecked(true).
	 */
	private int mCheckedBgColor = 0xff545454;

	public TabItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		mImgIcon = new ImageView(context);
		mTvName = new TextView(context);
		addView(mImgIcon);
		addView(mTvName);

		mTvName.setGravity(Gravity.CENTER);
		mTvName.setTextColor(0xffb9d8a7);
		mTvName.setTextSize(13);
		mTvName.setSingleLine();
		
		// mChecked is still false here, so a new item starts with background color 0, which is
		// fully transparent.
		setChecked(mChecked);
	}

	public void setName(CharSequence name) {
		mTvName.setText(name);
	}
	
	public void setIcon(int resId) {
		mImgIcon.setImageResource(resId);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		setBackgroundColor(checked ? mCheckedBgColor : 0);
	}
	
	public void setCheckedBgColor(int color) {
		mCheckedBgColor = color;
	}

}
