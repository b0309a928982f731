/*
 * Vertical layout working as a drawer: onFinishInflate attaches the touch listener to the first
 * child, the handle, and hides all other children. On the handle, a tap toggles the drawer, a
 * swipe up opens it and a swipe down closes it. setOpened shows or hides the content children and
 * calls the listener only when the state really changes.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 底部抽屉：第一个子View是把手，点击或上下拖动把手打开/关闭抽屉，其余子View是抽屉内容（初始关闭）。
 */
public class BottomDrawerView extends LinearLayout implements View.OnTouchListener {

    public interface OnDrawerListener {
        void onOpen();

        void onClose();
    }

    private OnDrawerListener mOnDrawerListener;
    /**
     * Starts false, so the setOpened(false) in onFinishInflate hides the content without calling
     * the listener.
     */
    private boolean mOpened;
    /**
     * Raw screen Y is used, so a handle that moves during the gesture does not skew the distance.
     */
    private float mDownY;

    public BottomDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDrawerListener(OnDrawerListener listener) {
        mOnDrawerListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must declare at least one child; otherwise getChildAt(0) is null.
        getChildAt(0).setOnTouchListener(this);
        setOpened(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getRawY() - mDownY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Movement under the touch slop counts as a tap and toggles; beyond it the direction
            // decides. With a slop of 24px, dy=10 toggles, dy=-100 opens and dy=100 closes.
            setOpened(Math.abs(dy) < slop ? !mOpened : dy < 0);
        }
        // Consuming every event, DOWN included, is what makes UP arrive here; it also keeps the
        // handle's own click handling from running.
        return true;
    }

    private void setOpened(boolean open) {
        // Compared before the update so the listener fires only on a real change.
        boolean changed = mOpened != open;
        mOpened = open;
        // Starts at 1 so the handle stays visible.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? VISIBLE : GONE);
        }
        if (changed && mOnDrawerListener != null) {
            if (open) {
                mOnDrawerListener.onOpen();
            } else {
                mOnDrawerListener.onClose();
            }
        }
    }
}
