/*
 * Draws a window sensor picture in one of three states by stacking a background, a frame, window
 * panes, knobs and, while alarming, a person and cycling alarm layers. The constructor loads every
 * drawable and computes every size and position once from a density-based scale; onMeasure and
 * onDraw only read those values. In the alarming state each onDraw advances mAlarmCount and posts
 * refreshDrawable, which invalidates the view 500 ms later. The view therefore keeps redrawing
 * itself until setState selects another state, and setState also resets the animation counter and
 * requests a redraw.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pritatra.smarthome_G2.R;

/**
 * 门磁窗磁的自绘View
 *
 */
public class WindowMagnetView extends View {

	/**
	 * 警戒打开状态
	 */
	public static final int STATE_SECURITY_OPEN = 0;
	
	/**
	 * 警戒关闭状态
	 */
	public static final int STATE_SECURITY_CLOSE = 1;
	
	/**
	 * 警戒入侵状态（报警）
	 */
	public static final int STATE_ALARMING = 2;
	
	/**
	 * Each drawable is loaded once in the constructor, and its bounds are set again on every draw
	 * that uses it.
	 */
	private Drawable mWindowBg;
	private Drawable mWindowFrame;
	private Drawable mPeople;
	private Drawable mWinCloseLeft;
	private Drawable mWinCloseRight;
	private Drawable mWinIntrudeLeft;
	private Drawable mWinIntrudeRight;
	private Drawable mWinKnobNormalLeft;
	private Drawable mWinKnobNormalRight;
	private Drawable mWinKnobOfflineLeft;
	private Drawable mWinKnobOfflineRight;
	private Drawable mWinKnobAlarmLeft;
	private Drawable mWinKnobAlarmRight;
	/**
	 * Three alarm layers drawn at the same rectangle. The animation draws the first 0 to 3 of
	 * them, so each frame adds one layer on top of the previous ones.
	 */
	private Drawable[] mWinAlarms;
	
	/**
	 * Horizontal margins: onDraw shifts the picture right by the left margin, and onMeasure adds
	 * both margins to the width. The constructor replaces these starting values with scaled ones.
	 */
	private int mPaddingLeft = 20;
	private int mPaddingRight = 20;
	
	private int mBgWidth;
	private int mBgHeight;
	
	private int mPeopleWdith;
	private int mPeopleHeight;
	private Point mPeoplePoint;
	
	private int mWinCloseLeftWidth;
	private int mWinCloseRightWidth;
	private int mWinIntrudeLeftWidth;
	private int mWinIntrudeRightWidth;
	private int mWinHeight;
	
	private int mKnobNormalLeftWidth;
	private int mKnobNormalRightWidth;
	private int mKnobOfflineLeftWidth;
	private int mKnobOfflineRightWidth;
	private int mKnobAlarmLeftWidth;
	private int mKnobAlarmRightWidth;
	private int mKnobHeight;
	private int mKnobAlarmHeight;
	
	private int mAlarmWidth;
	private int mAlarmHeight;
	
	private Point mWinCloseLeftPoint;
	private Point mWinCloseRightPoint;
	private Point mWinIntrudeLeftPoint;
	private Point mWinIntrudeRightPoint;
	private Point mKnobLeftPoint;
	private Point mKnobRightPoint;
	private Point mKnobAlarmLeftPoint;
	private Point mKnobAlarmRightPoint;
	private Point mAlarmPoint;
	
	/**
	 * Number of alarm layers the next alarming frame draws. It cycles 0, 1, 2, 3, 0 as onDraw
	 * advances it.
	 */
	private int mAlarmCount = 0;
	
	/**
	 * Starts in the alarming state, so the view animates from its first draw unless setState
	 * chooses another state.
	 */
	private int mState = STATE_ALARMING;
	
	public WindowMagnetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources res = context.getResources();
		
		mWindowBg = res.getDrawable(R.drawable.win_sec_bg);
		mWindowFrame = res.getDrawable(R.drawable.win_sec_frame);
		mPeople = res.getDrawable(R.drawable.win_sec_people);
		mWinCloseLeft = res.getDrawable(R.drawable.win_sec_close_left);
		mWinCloseRight = res.getDrawable(R.drawable.win_sec_close_right);
		mWinIntrudeLeft = res.getDrawable(R.drawable.win_sec_intrude_left);
		mWinIntrudeRight = res.getDrawable(R.drawable.win_sec_intrude_right);
		mWinKnobNormalLeft = res.getDrawable(R.drawable.win_sec_knob_normal_left);
		mWinKnobNormalRight = res.getDrawable(R.drawable.win_sec_knob_normal_right);
		mWinKnobOfflineLeft = res.getDrawable(R.drawable.win_sec_knob_offline_left);
		mWinKnobOfflineRight = res.getDrawable(R.drawable.win_sec_knob_offline_right);
		mWinKnobAlarmLeft = res.getDrawable(R.drawable.win_sec_knob_alarm_left);
		mWinKnobAlarmRight = res.getDrawable(R.drawable.win_sec_knob_alarm_right);
		mWinAlarms = new Drawable[3];
		mWinAlarms[0] = res.getDrawable(R.drawable.win_sec_alarm1);
		mWinAlarms[1] = res.getDrawable(R.drawable.win_sec_alarm2);
		mWinAlarms[2] = res.getDrawable(R.drawable.win_sec_alarm3);

		// Scale the reference picture sizes to the display density
		final float scale = res.getDisplayMetrics().density * 0.7f;
		// Example at density 2.0: scale is 1.4, so the background is 627 by 616 pixels and each
		// padding is 28 pixels.
		mBgWidth = (int) (448*scale);
		mBgHeight = (int) (440*scale);
		
		mPaddingLeft = (int) (20*scale);
		mPaddingRight = (int) (20*scale);
		
		mPeopleWdith = (int) (126*scale);
		mPeopleHeight = (int) (80*scale);
		mPeoplePoint = new Point((int) (168*scale), (int) (340*scale));
		
		mWinCloseLeftWidth = (int) (202*scale);
		mWinCloseRightWidth = (int) (206*scale);
		mWinIntrudeLeftWidth = (int) (172*scale);
		mWinIntrudeRightWidth = (int) (172*scale);
		// Panes are exactly as tall as the background.
		mWinHeight = (int) (440*scale);
		
		mKnobNormalLeftWidth = (int) (26*scale);
		mKnobNormalRightWidth = (int) (18*scale);
		// Offline knobs share the normal knob sizes, so both states place their knobs in the same
		// rectangles.
		mKnobOfflineLeftWidth = mKnobNormalLeftWidth;
		mKnobOfflineRightWidth = mKnobNormalRightWidth;
		mKnobAlarmLeftWidth = (int) (68*scale);
		mKnobAlarmRightWidth = mKnobAlarmLeftWidth;
		mKnobHeight = (int) (56*scale);
		mKnobAlarmHeight = (int) (96*scale);
		
		mAlarmWidth = (int) (252*scale);
		mAlarmHeight = (int) (54*scale);
		
		// Positions are relative to the translated canvas, meaning the background's top-left
		// corner. The intrude panes start slightly above the top: at scale 1.4 their y is -2,
		// because the int cast truncates -2.8 toward zero.
		mWinCloseLeftPoint = new Point((int) (24*scale), (int) (0*scale));
		mWinCloseRightPoint = new Point((int) (226*scale), (int) (0*scale));
		mWinIntrudeLeftPoint = new Point((int) (12*scale), (int) (-2*scale));
		mWinIntrudeRightPoint = new Point((int) (269*scale), (int) (-2*scale));
		mKnobLeftPoint = new Point((int) (200*scale), (int) (330*scale));
		mKnobRightPoint = new Point((int) (230*scale), (int) (330*scale));
		mKnobAlarmLeftPoint = new Point((int) (124*scale), (int) (300*scale));
		mKnobAlarmRightPoint = new Point((int) (274*scale), (int) (300*scale));
		mAlarmPoint = new Point((int) (106*scale), (int) (326*scale));
	}
	
	/**
	 * The result of super.onMeasure is replaced at once. The size ignores the parent's constraints
	 * and is the scaled background plus both paddings, 683 by 616 pixels at density 2.0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mBgWidth+mPaddingLeft+mPaddingRight, mBgHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The translation shifts everything right by the left padding. restore undoes it so the
		// shift does not carry over to any later drawing on the canvas.
		canvas.save();
		canvas.translate(mPaddingLeft, 0);
		
		mWindowBg.setBounds(0, 0, mBgWidth, mBgHeight);
		mWindowFrame.setBounds(0, 0, mBgWidth, mBgHeight);
		
		mWindowBg.draw(canvas);
		mWindowFrame.draw(canvas);
		
		// Open state: closed panes with normal knobs. A state value matching none of the three
		// branches draws only the background and frame.
		if (mState == STATE_SECURITY_OPEN) {
			mWinCloseLeft.setBounds(mWinCloseLeftPoint.x, mWinCloseLeftPoint.y, mWinCloseLeftPoint.x+mWinCloseLeftWidth, mWinCloseLeftPoint.y+mWinHeight);
			mWinCloseLeft.draw(canvas);
			mWinCloseRight.setBounds(mWinCloseRightPoint.x, mWinCloseRightPoint.y, mWinCloseRightPoint.x+mWinCloseRightWidth, mWinCloseRightPoint.y+mWinHeight);
			mWinCloseRight.draw(canvas);
			
			mWinKnobNormalLeft.setBounds(mKnobLeftPoint.x, mKnobLeftPoint.y, mKnobLeftPoint.x+mKnobNormalLeftWidth, mKnobLeftPoint.y+mKnobHeight);
			mWinKnobNormalLeft.draw(canvas);
			mWinKnobNormalRight.setBounds(mKnobRightPoint.x, mKnobRightPoint.y, mKnobRightPoint.x+mKnobNormalRightWidth, mKnobRightPoint.y+mKnobHeight);
			mWinKnobNormalRight.draw(canvas);

		} else if(mState == STATE_SECURITY_CLOSE) {
			// Same closed panes as the open state, but drawn with the offline knobs.
			mWinCloseLeft.setBounds(mWinCloseLeftPoint.x, mWinCloseLeftPoint.y, mWinCloseLeftPoint.x+mWinCloseLeftWidth, mWinCloseLeftPoint.y+mWinHeight);
			mWinCloseLeft.draw(canvas);
			mWinCloseRight.setBounds(mWinCloseRightPoint.x, mWinCloseRightPoint.y, mWinCloseRightPoint.x+mWinCloseRightWidth, mWinCloseRightPoint.y+mWinHeight);
			mWinCloseRight.draw(canvas);
			
			mWinKnobOfflineLeft.setBounds(mKnobLeftPoint.x, mKnobLeftPoint.y, mKnobLeftPoint.x+mKnobOfflineLeftWidth, mKnobLeftPoint.y+mKnobHeight);
			mWinKnobOfflineLeft.draw(canvas);
			mWinKnobOfflineRight.setBounds(mKnobRightPoint.x, mKnobRightPoint.y, mKnobRightPoint.x+mKnobOfflineRightWidth, mKnobRightPoint.y+mKnobHeight);
			mWinKnobOfflineRight.draw(canvas);
			
		} else if(mState == STATE_ALARMING) {
			// Alarming draws narrower, repositioned intrude panes, larger alarm knobs at their own
			// points, and the person image.
			mWinIntrudeLeft.setBounds(mWinIntrudeLeftPoint.x, mWinIntrudeLeftPoint.y, mWinIntrudeLeftPoint.x+mWinIntrudeLeftWidth, mWinIntrudeLeftPoint.y+mWinHeight);
			mWinIntrudeLeft.draw(canvas);
			mWinIntrudeRight.setBounds(mWinIntrudeRightPoint.x, mWinIntrudeRightPoint.y, mWinIntrudeRightPoint.x+mWinIntrudeRightWidth, mWinIntrudeRightPoint.y+mWinHeight);
			mWinIntrudeRight.draw(canvas);
			
			mWinKnobAlarmLeft.setBounds(mKnobAlarmLeftPoint.x, mKnobAlarmLeftPoint.y, mKnobAlarmLeftPoint.x+mKnobAlarmLeftWidth, mKnobAlarmLeftPoint.y+mKnobAlarmHeight);
			mWinKnobAlarmLeft.draw(canvas);
			mWinKnobAlarmRight.setBounds(mKnobAlarmRightPoint.x, mKnobAlarmRightPoint.y, mKnobAlarmRightPoint.x+mKnobAlarmRightWidth, mKnobAlarmRightPoint.y+mKnobAlarmHeight);
			mWinKnobAlarmRight.draw(canvas);
			
			mPeople.setBounds(mPeoplePoint.x, mPeoplePoint.y, mPeoplePoint.x+mPeopleWdith, mPeoplePoint.y+mPeopleHeight);
			mPeople.draw(canvas);		
			
			// Draws the first mAlarmCount layers at one rectangle, so successive frames show 0, 1,
			// 2 and then 3 stacked layers. The i < 3 check keeps the index inside the
			// three-element array.
			for (int i = 0; i < mAlarmCount; i++) {
				if (i < 3) {
					mWinAlarms[i].setBounds(mAlarmPoint.x, mAlarmPoint.y, mAlarmPoint.x+mAlarmWidth, mAlarmPoint.y+mAlarmHeight);
					mWinAlarms[i].draw(canvas);
				}
			}
			
			// The counter advances on every alarming draw, including draws requested from
			// elsewhere, and wraps from 4 back to 0. With 500 ms per frame, one four-frame cycle
			// takes two seconds.
			mAlarmCount++;
			if (mAlarmCount > 3) {
				mAlarmCount = 0;
			}
		}
		
		canvas.restore();
		
		// Removing first leaves at most one refresh pending. After the state leaves alarming, the
		// next draw removes the pending refresh and posts none, which stops the loop.
		removeCallbacks(refreshDrawable);
		if (mState == STATE_ALARMING) {
			postDelayed(refreshDrawable, 500);
		}
	}
	
	/**
	 * Only invalidates; the onDraw that follows advances the frame and posts this runnable again.
	 */
	private Runnable refreshDrawable = new Runnable() {
		public void run() {
			invalidate();
		}
	};
	
	/**
	 * 设置当前门磁窗磁显示的状态
	 * 
	 * @param state 警戒打开，警戒关闭，警戒入侵（报警）3种状态
	 */
	public void setState(int state) {
		// Any int is accepted without a check against the three constants. Resetting mAlarmCount
		// makes a new alarm start from zero layers, and invalidate triggers the draw that starts
		// or stops the refresh loop.
		mState = state;
		mAlarmCount = 0;
		invalidate();
	}
}
