// Small replacement of AndroidTagView's TagView doing the real work, written from the app's callers: one
// tag of a TagContainerLayout, a small bordered TextView.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#666666"));
        setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12 * density);
        background.setColor(Color.parseColor("#F5F5F5"));
        background.setStroke((int) Math.max(1, density / 2), Color.parseColor("#DDDDDD"));
        setBackground(background);
    }
}
