/*
 * Wraps each adapter it is given in a WrappedRecyclerAdapter whose last position is taken as the
 * footer. After every global layout and every scroll, it checks whether that footer is on screen.
 * When it is, onLoadMore fires once, and mLoading blocks further calls until prepareToLoadMore
 * clears it. A failed load leaves mLoading set, so only the footer's retry click asks again. The
 * showLoading methods need setAdapter first, since mAdapter is assigned only there.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A vertical list that shows a loading footer after its items and asks its listener for the next
 * page once the footer comes into view.
 */
public class EndlessRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private WrappedRecyclerAdapter mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    /** Set once onLoadMore has fired; cleared by prepareToLoadMore. */
    private boolean mLoading;
    /**
     * Set only by showLoadingError; the retry click does nothing unless it is set.
     */
    private boolean mError;
    private CharSequence mLoadingText = "";
    /**
     * Scratch rectangle for getGlobalVisibleRect, reused so the check on each scroll allocates
     * nothing.
     */
    private final Rect mRect = new Rect();

    /**
     * Relays only onChanged from the wrapped adapter, as a full refresh of the wrapper.
     */
    private final AdapterDataObserver mInnerObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mAdapter.notifyDataSetChanged();
        }
    };

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches from the previous wrapped adapter so its changes stop refreshing the old
        // wrapper; the new adapter must be non-null, as the observer is registered on it directly.
        if (mAdapter != null) {
            mAdapter.getWrappedAdapter().unregisterAdapterDataObserver(mInnerObserver);
        }
        mAdapter = new WrappedRecyclerAdapter(getContext(), adapter);
        adapter.registerAdapterDataObserver(mInnerObserver);
        mAdapter.setOnErrorRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry skips the visibility check: it restores the last loading text, sets
                // mLoading and asks at once.
                if (mError && mOnLoadMoreListener != null) {
                    showLoadingMore(mLoadingText);
                    mLoading = true;
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
        super.setAdapter(mAdapter);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkLoadMore();
    }

    private void checkLoadMore() {
        if (mLoading || mOnLoadMoreListener == null || mAdapter == null) {
            return;
        }
        // The holder is null when the footer row is not laid out, and getGlobalVisibleRect is
        // false when the row is wholly clipped, so only a footer actually on screen starts a load.
        ViewHolder footer = findViewHolderForAdapterPosition(mAdapter.getItemCount() - 1);
        if (footer != null && footer.itemView.isShown() && footer.itemView.getGlobalVisibleRect(mRect)) {
            mLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Lets the next time the footer comes into view load another page. */
    public void prepareToLoadMore() {
        mLoading = false;
    }

    public void showLoadingMore(CharSequence str) {
        mError = false;
        mLoadingText = str;
        mAdapter.showLoadingMore(str);
    }

    public void showLoadingError(CharSequence str) {
        mError = true;
        mAdapter.showLoadingError(str);
    }

    public void showLoadingComplete(CharSequence str) {
        mError = false;
        mAdapter.showLoadingComplete(str);
    }

    public void hideLoadigView() {
        mAdapter.hideLoadigView();
    }
}
