// Small replacement of RecyclerView-FlexibleDivider's base decoration doing the real work, written from the
// app's callers: a line of one colour and size after every item but the last, below it (horizontal
// dividers) or to its right (vertical dividers).
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;
    private final boolean mBelow;

    FlexibleDividerDecoration(int color, int size, boolean below) {
        mPaint.setColor(color);
        mSize = size;
        mBelow = below;
    }

    /**
     * The last adapter item, or a view with no adapter position, gets no divider, as in the
     * library by default; unlike the library, this stub has no setting to show that last divider,
     * and no margins, drawables or visibility providers.
     */
    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position >= parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mBelow) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int tx = (int) child.getTranslationX(), ty = (int) child.getTranslationY();
            if (mBelow) {
                int top = child.getBottom() + params.bottomMargin + ty;
                c.drawRect(child.getLeft() + tx, top, child.getRight() + tx, top + mSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin + tx;
                c.drawRect(left, child.getTop() + ty, left + mSize, child.getBottom() + ty, mPaint);
            }
        }
    }
}
