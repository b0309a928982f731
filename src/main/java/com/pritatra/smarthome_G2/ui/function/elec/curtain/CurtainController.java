/*
 * Drives a CurtainView's progress property with two ObjectAnimators, one toward 0 for opening and
 * one toward 1 for closing, each starting from the current progress and running 3000 ms. Starting
 * either direction first cancels the other, and pause cancels both, so at most one of these
 * animators moves the view at a time.
 */
package com.pritatra.smarthome_G2.ui.function.elec.curtain;

import android.animation.ObjectAnimator;

/**
 * 窗帘控制器
 */
public class CurtainController {

    private CurtainView mCurtainView;                //窗帘视图

    private ObjectAnimator mOpenAnimator;           //开窗帘动画

    private ObjectAnimator mCloseAnimator;          //关窗帘动画

    /**
     * 构造函数
     * @param curtainView    窗帘视图
     */
    public CurtainController(CurtainView curtainView) {
        mCurtainView = curtainView;
    }

    private void stopOpenAnimation() {
        if (mOpenAnimator != null && mOpenAnimator.isRunning()) {
            mOpenAnimator.cancel();
        }
    }

    private void stopCloseAnimation() {
        if (mCloseAnimator != null && mCloseAnimator.isRunning()) {
            mCloseAnimator.cancel();
        }
    }

    /**
     * 开窗帘
     */
    public void open() {
        stopCloseAnimation();

        float from;
        // A repeated open while already opening returns without restarting. Duration is fixed, so
        // from 0.4 the animator runs 0.4 to 0 over the full 3 seconds, moving slower than a full
        // run.
        if(mOpenAnimator == null || !mOpenAnimator.isRunning()) {
            from = getProgress();
        } else {
            return;
        }
        if(from > 0.0f) {
            // ObjectAnimator writes the value through the view's setProgress, so the view must
            // expose that setter.
            mOpenAnimator = ObjectAnimator.ofFloat(mCurtainView, "progress", from, 0.0f);
            mOpenAnimator.setDuration(3000);
            mOpenAnimator.start();
        }
    }

    /**
     * 关窗帘
     */
    public void close() {
        stopOpenAnimation();

        float to;
        if(mCloseAnimator == null || !mCloseAnimator.isRunning()) {
            to = getProgress();
        } else {
            return;
        }
        if(to < 1.0f) {
            mCloseAnimator = ObjectAnimator.ofFloat(mCurtainView, "progress", to, 1.0f);
            mCloseAnimator.setDuration(3000);
            mCloseAnimator.start();
        }
    }

    /**
     * 暂停或停止窗帘动画
     */
    public void pause() {
        stopOpenAnimation();
        stopCloseAnimation();
    }

    /**
     * 获取当前进度，范围0.0f-1.0f
     */
    public float getProgress() {
        return mCurtainView.getProgress();
    }
}
