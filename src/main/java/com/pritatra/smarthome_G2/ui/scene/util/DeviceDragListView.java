/*
 * A ListView whose rows can be moved. A long press records the row and dims it, onTouchEvent then
 * consumes the touch stream until the finger lifts, and the row under the lift point becomes the
 * target passed to OnDragItemListener with the original position. The view never changes the
 * adapter itself; the listener has to move the data and refresh the list.
 */
package com.pritatra.smarthome_G2.ui.scene.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行后拖到新位置松手，通过OnDragItemListener通知调用者移动数据。
 */
public class DeviceDragListView extends ListView {

    public interface OnDragItemListener {
        /** delete：被拖动行的原位置；add：移除它之后插入的新位置。 */
        void onItemClick(int delete, int add);
    }

    private OnDragItemListener mOnDragItemListener;
    /**
     * INVALID_POSITION means no drag is in progress; onTouchEvent switches behaviour on this
     * value.
     */
    private int mDragPos = INVALID_POSITION;
    /**
     * The dimmed row view; its alpha is restored when the drag ends.
     */
    private View mDragView;

    public DeviceDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragPos = position;
                mDragView = view;
                view.setAlpha(0.5f);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setOnDragItemListener(OnDragItemListener listener) {
        mOnDragItemListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == INVALID_POSITION) {
            // Without a drag the list scrolls and clicks normally.
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to == INVALID_POSITION) {
                // A lift outside any row clamps to the ends: above the list gives 0, and anywhere
                // else, such as below the last of 5 rows or in a gap between rows, gives 4.
                to = ev.getY() < 0 ? 0 : getCount() - 1;
            }
            int from = mDragPos;
            // Drag state ends on both UP and CANCEL.
            mDragPos = INVALID_POSITION;
            mDragView.setAlpha(1f);
            // A CANCEL, or a drop on the row it started from, only restores the alpha and reports
            // nothing.
            if (action == MotionEvent.ACTION_UP && to != from && mOnDragItemListener != null) {
                mOnDragItemListener.onItemClick(from, to);
            }
        }
        // While dragging every event, MOVE included, is consumed, so the list does not scroll.
        return true;
    }
}
