package com.altavio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An empty-state placeholder: an image above a hint, shown in place of a list.
 */
public class CommonEmptyView extends LinearLayout {
    private final ImageView mImage;
    private final TextView mHint;

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mHint = new TextView(context);
        mHint.setGravity(Gravity.CENTER);
        addView(mImage);
        addView(mHint);
    }

    public void showEmpty(String hint, int imageResId) {
        mImage.setImageResource(imageResId);
        mHint.setText(hint);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
