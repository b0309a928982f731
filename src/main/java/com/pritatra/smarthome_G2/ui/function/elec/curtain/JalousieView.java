/*
 * Draws a window bitmap and a blind bitmap that slides vertically with the inherited progress. The
 * blind is shifted up by (1 - progress) times the window height, so at 1 it sits at the top-left
 * corner and at 0 it is lifted a full height. Progress starts at 0.5.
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
 * 百叶窗控件
 */
public class JalousieView extends CurtainView {

    private Paint mDrawablePaint;       //画笔

    private Bitmap mWindowBmp;          //窗户图片

    private Bitmap mJalousieBmp;        //百叶窗图片

    private int mWindowWidth;           //窗户图片宽度

    private int mWindowHeight;          //窗户图片长度


    public JalousieView(Context context) {
        this(context, null);
    }

    public JalousieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JalousieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mDrawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mWindowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.dr_jalousie_window);
        mJalousieBmp = BitmapFactory.decodeResource(getResources(), R.drawable.dr_jalousie);

        mWindowWidth = mWindowBmp.getWidth();
        mWindowHeight = mWindowBmp.getHeight();

        progress = 0.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the window bitmap's size regardless of the parent's constraints or padding, and
        // onDraw paints at 0,0 without scaling.
        setMeasuredDimension(mWindowWidth, mWindowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float currentPosition = progress * mWindowHeight;

        canvas.drawBitmap(mWindowBmp, 0, 0, mDrawablePaint);

        canvas.save();
        // E.g. window height 400 at progress 0.25 gives currentPosition 100 and an upward shift of
        // 300; save and restore confine the shift to the blind.
        canvas.translate(0, currentPosition - mWindowHeight);
        canvas.drawBitmap(mJalousieBmp, 0, 0, mDrawablePaint);
        canvas.restore();
    }
}
