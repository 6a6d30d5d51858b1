package com.altavio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A hint whose text lies over its image: the children are stacked, the first one behind.
 */
public class ImageBehindTextLayout extends FrameLayout {

    public ImageBehindTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
