// Stand-in for recyclerview-v7's GridLayoutManager (not served): lays items out in rows of spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A span count below 1 is kept here; the library throws.
        mSpanCount = spanCount;
    }
}
