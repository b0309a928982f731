/*
 * One progress value, clamped to 0..mMax, drives both drawing and the listener. setProgress and
 * touches both pass through updateProgress, with fromUser telling them apart. The track is a gray
 * 270° arc with the orange progress arc drawn over it. Both arcs start at 135°, the lower left,
 * because Android measures angles clockwise from the right.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 弧形SeekBar：270°的圆弧，从左下开始顺时针到右下；进度上限取android:max（默认100）
 */
public class ArcSeekBar extends View {

	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();

	private int mMax;
	private int mProgress;

	private OnSeekArcChangeListener mOnSeekArcChangeListener;

	public interface OnSeekArcChangeListener {
		void onProgressChanged(ArcSeekBar seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(ArcSeekBar seekArc);

		void onStopTrackingTouch(ArcSeekBar seekArc);
	}

	public ArcSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads only android:max, index 0 of the one-entry array, defaulting to 100, and recycles
		// the TypedArray afterwards.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max });
		mMax = a.getInt(0, 100);
		a.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		mOnSeekArcChangeListener = listener;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	private void updateProgress(int progress, boolean fromUser) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		if (mOnSeekArcChangeListener != null) {
			mOnSeekArcChangeListener.onProgressChanged(this, mProgress, fromUser);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius leaves a full stroke width of margin so the thick arc stays inside the view.
		float r = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
		mArcRect.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mPaint);
		mPaint.setColor(0xFFFF8800);
		// max(1, mMax) avoids dividing by zero; progress 50 of 100 sweeps 135° and ends straight
		// up.
		canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * mProgress / Math.max(1, mMax), false, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mOnSeekArcChangeListener != null) {
				mOnSeekArcChangeListener.onStartTrackingTouch(this);
			}
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			updateOnTouch(event);
			if (mOnSeekArcChangeListener != null) {
				mOnSeekArcChangeListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void updateOnTouch(MotionEvent event) {
		double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
		// Adding 720 keeps the remainder non-negative; a touch to the right (0°) gives 225, so
		// progress 83 of 100, and one straight up (-90°) gives 135, so progress 50.
		double fromStart = (angle - START_ANGLE + 720) % 360;
		// The gap spans 270 to 360: values above the midpoint 315 snap to 0, others to max, so
		// straight down (exactly 315) gives max.
		if (fromStart > SWEEP_ANGLE) {
			// 弧形缺口内：靠近哪端取哪端
			fromStart = fromStart > (SWEEP_ANGLE + 360) / 2 ? 0 : SWEEP_ANGLE;
		}
		updateProgress((int) Math.round(fromStart / SWEEP_ANGLE * mMax), true);
	}
}
