/*
 * Reuses WindowMagnetView entirely, adding only the constructor that layout inflation calls.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 门磁的自绘View：与窗磁相同的三种状态（警戒打开0，警戒关闭1，报警2）
 */
public class DoorMagnetView extends WindowMagnetView {

	public DoorMagnetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
