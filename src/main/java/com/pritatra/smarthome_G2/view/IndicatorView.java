package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under the weather banner: one dot a page, the selected one filled white.
 */
public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount, mSelected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotaCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        mSelected = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f, step = r * 4, x = (getWidth() - step * (mCount - 1)) / 2;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, mPaint);
        }
    }
}
