/*
 * Wraps another RecyclerView adapter and adds one footer row at the end that shows a loading,
 * error or completion message. Every position except the last is passed on to the wrapped adapter
 * for its count, view type, holder creation and binding. The last position gets a bare FrameLayout
 * holder, and the single shared footer view is moved into it when that holder is bound. The show
 * and hide methods change only that shared footer view, so their effect appears in whichever
 * holder currently contains it.
 */
package com.pritatra.smarthome_G2.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class WrappedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The inner adapter; its positions line up one-to-one with this adapter's positions, except
     * for the last one.
     */
    private RecyclerView.Adapter mAdapter;

    private View mLoadingView;
    private View mLayoutLoading;
    private TextView mTvLoading;
    private ProgressBar mPbLoading;

    public WrappedRecyclerAdapter(Context context, RecyclerView.Adapter adapter) {
        mContext = context;
        mAdapter = adapter;
        // The footer view is inflated once and reused; it is moved into whichever footer holder was
        // bound last, and the show/hide calls below affect whatever footer is on screen.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.er_layout_loading_more, null);
        mLayoutLoading = mLoadingView.findViewById(R.id.RelativeLayout_Loading);
        mTvLoading = (TextView) mLayoutLoading.findViewById(R.id.TextView_Loading_Hint);
        mPbLoading = (ProgressBar) mLayoutLoading.findViewById(R.id.ProgressBar_Loading);
    }

    @Override
    public int getItemCount() {
        // Adds one so the footer row always exists, even when the wrapped adapter is empty: with 0
        // items, the footer sits at position 0.
        return mAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            // The layout resource id doubles as the footer's view type, and onCreateViewHolder
            // checks it before delegating, so the wrapped adapter's view types must never equal
            // this id.
            return R.layout.er_layout_loading_more;
        } else {
            return mAdapter.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.er_layout_loading_more) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the FrameLayout stays
            // empty until binding moves the footer view into it.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {};
            return holder;
        } else {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data; binding the last position only moves the shared footer view in.
        if (position < getItemCount() - 1) {
            mAdapter.onBindViewHolder(holder, position);
        } else {
            attachLoadingView((ViewGroup) holder.itemView);
        }
    }

    private void attachLoadingView(ViewGroup container) {
        // A view can have only one parent, so the footer is detached from its old container before
        // being added here; if it is already in this container, adding it again would throw, so
        // the method returns early.
        ViewParent parent = mLoadingView.getParent();
        if (parent == container) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mLoadingView);
        }
        container.addView(mLoadingView);
    }

    /**
     * Gives access to the inner adapter, whose item positions equal this adapter's positions below
     * the footer.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return mAdapter;
    }

    public void showLoadingMore(int strResId) {
        // Resolves the resource id through the context and uses the CharSequence overload.
        showLoadingMore(mContext.getString(strResId));
    }

    public void showLoadingMore(CharSequence str) {
        mLayoutLoading.setVisibility(View.VISIBLE);
        // Loading shows the progress bar, while the error and complete states hide it; apart from
        // that, the three states set the same views.
        mPbLoading.setVisibility(View.VISIBLE);
        mTvLoading.setVisibility(View.VISIBLE);
        mTvLoading.setText(str);
    }

    public void showLoadingError(int strResId) {
        showLoadingError(mContext.getString(strResId));
    }

    public void showLoadingError(CharSequence str) {
        mLayoutLoading.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mTvLoading.setVisibility(View.VISIBLE);
        mTvLoading.setText(str);
    }

    public void showLoadingComplete(int strResId) {
        showLoadingComplete(mContext.getString(strResId));
    }

    public void showLoadingComplete(CharSequence str) {
        mLayoutLoading.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mTvLoading.setVisibility(View.VISIBLE);
        mTvLoading.setText(str);
    }

    public void hideLoadigView() {
        // Hides only the inner layout; the footer row still counts as a position in getItemCount.
        mLayoutLoading.setVisibility(View.GONE);
    }

    public void setOnErrorRetryClickListener(View.OnClickListener onClickListener) {
        // The listener sits on the inner layout in every state, so clicks while loading or
        // complete also reach it.
        mLayoutLoading.setOnClickListener(onClickListener);
    }
}
