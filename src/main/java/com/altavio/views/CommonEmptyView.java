/*
 * Vertical, centred LinearLayout that builds its image and hint children in code. It starts GONE;
 * showEmpty fills both children and makes the layout visible, and hide makes it GONE again.
 */
package com.altavio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty state of a list: an image over a hint, hidden until shown.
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
        // Starting hidden means the empty state appears only after a caller asks for it.
        setVisibility(GONE);
    }

    public void showEmpty(String hint, int imageResId) {
        // The image and the hint are replaced on each call, so each caller passes the values for
        // its current case.
        mImage.setImageResource(imageResId);
        mHint.setText(hint);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
