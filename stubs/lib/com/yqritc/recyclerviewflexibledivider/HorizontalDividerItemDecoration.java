// Small replacement of RecyclerView-FlexibleDivider's HorizontalDividerItemDecoration doing the real work,
// written from the app's callers: Builder(context).color(int).size(px).build() gives a divider below each item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.mColor, builder.mSize, true);
    }

    public static class Builder {
        private int mColor = 0xFFDDDDDD;
        private int mSize = 2;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
