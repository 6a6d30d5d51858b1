package com.altavio.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.altavio.R;

/**
 * A badge on a red round background.
 */
public class MaterialBadgeTextView extends AppCompatTextView {

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the badge as a red dot without text.
     */
    public void setHighLightMode() {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(R.color.badgeColor));
        setBackground(dot);
        setText(null);
    }
}
