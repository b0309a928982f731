/*
 * Base view for curtain drawings. Subclasses draw from progress, and setProgress stores the value,
 * redraws and reports each change to one optional listener, so a property animator on "progress"
 * animates the curtain.
 */
package com.pritatra.smarthome_G2.ui.function.elec.curtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 窗帘控件的基类：progress 0为全开，1为全关；setProgress供属性动画调用
 */
public class CurtainView extends View {

    protected float progress;

    private CurtainProgressListener mProgressListener;

    public CurtainView(Context context) {
        this(context, null);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Does not clamp: a value outside 0..1 is stored, drawn and passed to the listener as given.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(progress);
        }
    }

    public void setProgressListener(CurtainProgressListener listener) {
        mProgressListener = listener;
    }
}
