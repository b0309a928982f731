/*
 * Draws a window bitmap with two curtain halves that slide horizontally with the inherited
 * progress value. Measurement sizes the view from the window bitmap plus padding unless the parent
 * fixes it, and onMeasure derives one uniform scale that onDraw applies to everything it paints.
 * At progress 1 the left half sits unshifted and the right half starts at half the window width;
 * at 0 each is pushed a further half width outward.
 */
package com.pritatra.smarthome_G2.ui.function.elec.curtain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.pritatra.smarthome_G2.R;

/**
 * 窗帘控件
 */
public class HorizontalCurtainView extends CurtainView {

    private Paint mDrawablePaint;                           //画笔

    private Bitmap mWindowBmp;                              //窗户图片

    private Bitmap mLeftCurtainBmp;                         //窗帘左边图片

    private Bitmap mRightCurtainBmp;                        //窗帘右边图片

    private int mWindowWidth;                               //窗户图片宽度

    private int mWindowHeight;                              //窗户图片高度

    private float mSizeRatio;                               //尺寸比例

    public HorizontalCurtainView(Context context) {
        this(context, null);
    }

    public HorizontalCurtainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalCurtainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mDrawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mWindowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.dr_curtain_window);
        mLeftCurtainBmp = BitmapFactory.decodeResource(getResources(), R.drawable.dr_curtain_left);
        mRightCurtainBmp = BitmapFactory.decodeResource(getResources(), R.drawable.dr_cutain_right);

        mWindowWidth = mWindowBmp.getWidth();
        mWindowHeight = mWindowBmp.getHeight();

        //初始时窗帘为全开状态
        progress = 1.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        float widthRatio = getMeasuredWidth()/((float)mWindowWidth);
        float heightRatio = getMeasuredHeight()/((float)mWindowHeight);
        // E.g. measured 300x400 with a 600x500 bitmap gives ratios 0.5 and 0.8; the smaller, 0.5,
        // fits the whole window without distortion.
        mSizeRatio = Math.min(widthRatio, heightRatio);
    }

    private int measureWidth(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size; otherwise the natural size is bitmap plus padding,
        // capped under AT_MOST, e.g. 600 + 20 + 20 = 640 limited to 400, and used as is when
        // UNSPECIFIED.
        if(mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getPaddingLeft() + getPaddingRight() + mWindowWidth;
            if(mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if(mode == MeasureSpec.EXACTLY) {
            // Same rule as measureWidth, using the bitmap height and vertical padding.
            result = size;
        } else {
            result = getPaddingTop() + getPaddingBottom() + mWindowHeight;
            if(mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Offset from 0 to half the window bitmap width; e.g. bitmap width 600 at progress 0.5 gives 150.
        float currentPosition = progress * mWindowWidth/2;

        // Scaling first means the padding offsets and the translations below are also multiplied
        // by mSizeRatio.
        canvas.scale(mSizeRatio, mSizeRatio);
        canvas.drawBitmap(mWindowBmp, getPaddingLeft(), getPaddingTop(), mDrawablePaint);

        //左窗帘
        canvas.save();
        // Left shift runs from minus half the width at progress 0 to none at 1; with a 600 wide
        // bitmap at 0.5 it is -150. save and restore keep this shift from reaching the right half.
        canvas.translate(currentPosition - mWindowWidth/2, 0);
        canvas.drawBitmap(mLeftCurtainBmp, getPaddingLeft() + 10, getPaddingTop(), mDrawablePaint);
        canvas.restore();
        //右窗帘
        canvas.save();
        // Right shift runs from the full width at 0 down to half the width at 1; with 600 at 0.5
        // it is 450.
        canvas.translate(mWindowWidth - currentPosition, 0);
        canvas.drawBitmap(mRightCurtainBmp, getPaddingLeft() + 5, getPaddingTop(), mDrawablePaint);
        canvas.restore();
    }
}
