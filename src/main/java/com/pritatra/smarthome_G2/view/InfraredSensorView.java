/*
 * Like the door magnet view, it takes all its drawing and states from WindowMagnetView.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 红外感应器的自绘View：与窗磁相同的三种状态（警戒打开0，警戒关闭1，报警2）
 */
public class InfraredSensorView extends WindowMagnetView {

	public InfraredSensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
