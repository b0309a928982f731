/*
 * Draws a hue wheel and turns touches into colors. The sweep gradient is rebuilt around the view's
 * center on each size change. Each touch, even outside the circle, converts its angle from that
 * center into a color at full saturation and brightness. The color is kept in mLastColor, which is
 * white until the first touch.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色盘：按角度取色相，拖动时回调onColorChange，抬起时回调afterColorChange
 */
public class ColorPickView extends View {

	/**
	 * The list ends on red again so the gradient closes without a seam where 360° meets 0°.
	 */
	private static final int[] HUES = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
			0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mLastColor = Color.WHITE;

	private OnColorChangedListener mOnColorChangedListener;

	public interface OnColorChangedListener {
		void onColorChange(int color);

		void afterColorChange(int color);
	}

	public ColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mOnColorChangedListener = listener;
	}

	public int getLastColor() {
		return mLastColor;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mPaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: a touch straight below the center gives 90°, so hue (360 - 90) % 360 = 270,
		// between blue and magenta as the gradient is there; a touch straight above gives -90° and
		// hue 90.
		float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
		// 与SweepGradient一致：0°为红色，顺时针经过品红、蓝、青、绿、黄
		mLastColor = Color.HSVToColor(new float[] { (360 - angle) % 360, 1f, 1f });
		if (mOnColorChangedListener != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mOnColorChangedListener.afterColorChange(mLastColor);
			} else {
				mOnColorChangedListener.onColorChange(mLastColor);
			}
		}
		return true;
	}
}
