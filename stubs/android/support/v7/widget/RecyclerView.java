// Stand-in for recyclerview-v7's RecyclerView (not served): builds and binds every item of its adapter into a scrolling LinearLayout, without recycling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends FrameLayout, unlike the library's RecyclerView, which extends ViewGroup. Its
 * one child is the scroll view that setLayoutManager adds.
 */
public class RecyclerView extends FrameLayout {
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private LinearLayout mContent;
    private final List<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private boolean mDirty;
    private boolean mFilling;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            markDirty();
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        detachItems();
        removeAllViews();
        boolean vertical = layout.mOrientation == LinearLayoutManager.VERTICAL;
        FrameLayout scroll = vertical ? new ScrollView(getContext()) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                dispatchOnScrolled();
            }
        } : new HorizontalScrollView(getContext()) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                dispatchOnScrolled();
            }
        };
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        scroll.addView(mContent, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        markDirty();
    }

    /** As the real view does, a scroll of the items reaches this view's onScrollChanged. */
    private void dispatchOnScrolled() {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        detachItems();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        markDirty();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /** The holder bound at this position in the last layout, or null. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // After a fill every position is bound, so any position in the adapter's range gives a
        // holder here. The library gives null for positions not laid out as attached children.
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    private void markDirty() {
        mDirty = true;
        requestLayout();
        invalidate();
    }

    private void detachItems() {
        for (ViewHolder holder : mHolders) {
            ViewGroup parent = (ViewGroup) holder.itemView.getParent();
            if (parent != null) {
                parent.removeView(holder.itemView);
            }
        }
        if (mContent != null) {
            mContent.removeAllViews();
        }
    }

    /** Creates (or keeps, when the view type is the same) and binds a holder for every position. */
    @SuppressWarnings("unchecked")
    private void fill() {
        mDirty = false;
        mFilling = true;
        List<ViewHolder> old = new ArrayList<ViewHolder>(mHolders);
        detachItems();
        mHolders.clear();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        // The span count is a plain column count, and each item takes one equal cell. There is no
        // span size lookup as in the library's GridLayoutManager.
        int span = mLayout.mSpanCount;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int position = mLayout.mReverseLayout ? count - 1 - i : i;
            int type = mAdapter.getItemViewType(position);
            // A holder is reused only when the one at the same position had the same view type.
            // The library instead takes holders by type from a recycled pool.
            ViewHolder holder = position < old.size() && old.get(position).mItemViewType == type
                    ? old.get(position) : mAdapter.onCreateViewHolder(this, type);
            holder.mItemViewType = type;
            holder.mPosition = position;
            mAdapter.onBindViewHolder(holder, position);
            while (mHolders.size() <= position) {
                mHolders.add(null);
            }
            mHolders.set(position, holder);
            View item = holder.itemView;
            if (span <= 1) {
                mContent.addView(item);
                continue;
            }
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                mContent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            LinearLayout.LayoutParams cell = lp instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) lp) : new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            cell.width = 0;
            cell.weight = 1;
            row.addView(item, cell);
        }
        mFilling = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDirty && mLayout != null) {
            fill();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        if (!mFilling) {
            super.requestLayout();
        }
    }

    public static abstract class LayoutManager {
        int mOrientation = LinearLayoutManager.VERTICAL;
        int mSpanCount = 1;
        boolean mReverseLayout;
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The adapter position this holder was last bound to. */
        public final int getPosition() {
            return mPosition;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<AdapterDataObserver>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        /** Tells every observer (the RecyclerView showing this adapter) to create and bind the items again. */
        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<AdapterDataObserver>(mObservers)) {
                observer.onChanged();
            }
        }
    }
}
