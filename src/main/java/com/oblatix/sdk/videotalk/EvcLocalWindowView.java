/*
 * SurfaceView for the local preview window, adding only the code and layout-inflation
 * constructors.
 */
package com.oblatix.sdk.videotalk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 本地预览窗口
 */
public class EvcLocalWindowView extends SurfaceView {
    public EvcLocalWindowView(Context context) {
        super(context);
    }

    public EvcLocalWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
