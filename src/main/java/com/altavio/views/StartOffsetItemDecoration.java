/*
 * Adds a fixed top inset, in pixels, to the item at adapter position 0 and leaves every other
 * item's offsets as they are.
 */
package com.altavio.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space before the first item of a vertical list.
 */
public class StartOffsetItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public StartOffsetItemDecoration(int offsetPx) {
        mOffset = offsetPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a
        // view gets no inset either.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mOffset;
        }
    }
}
