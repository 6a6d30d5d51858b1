/*
 * RecyclerView decoration that adds a fixed gap, in pixels, below the last adapter item only.
 */
package com.altavio.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space after the last item of a vertical list.
 */
public class EndOffsetItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public EndOffsetItemDecoration(int offsetPx) {
        mOffset = offsetPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the item at position itemCount − 1 gets the bottom offset; every other item keeps
        // the offsets it was given.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = mOffset;
        }
    }
}
