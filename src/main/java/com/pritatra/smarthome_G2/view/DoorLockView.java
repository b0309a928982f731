/*
 * Adds nothing to View but the two-argument constructor that layout inflation calls.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 门锁界面的图形区域
 */
public class DoorLockView extends View {

	public DoorLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
