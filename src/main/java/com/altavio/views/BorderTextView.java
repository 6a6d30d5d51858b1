/*
 * Text view whose background is a GradientDrawable with 4 dp corners and a 1 dp stroke, coloured
 * at inflation from the text colour.
 */
package com.altavio.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text with a rounded border of its own colour.
 */
public class BorderTextView extends AppCompatTextView {
    private final GradientDrawable mBorder = new GradientDrawable();

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        // Takes the text colour as it stands after the XML attributes are applied; later text
        // colour changes do not recolour the border.
        setBorderColor(getCurrentTextColor());
        setBackground(mBorder);
    }

    public void setBorderColor(int color) {
        // The stroke width is the density rounded, so about 1 dp: at density 1.5 it is 2 px.
        mBorder.setStroke(Math.round(getResources().getDisplayMetrics().density), color);
    }
}
