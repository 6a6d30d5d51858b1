// Small replacement of the Alerter library doing the real work, written from the app's callers: a banner
// (icon and text on a coloured background) laid over the top of the activity's window, which hides itself
// after the duration or when tapped. A new banner replaces the one still showing.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Alerter {
    private static final String TAG = "com.tapadoo.alerter";

    private final Activity mActivity;
    private int mBackgroundColorRes;
    private int mIconRes;
    private CharSequence mText;
    private long mDuration = 3000;

    private Alerter(Activity activity) {
        mActivity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    /** The banner's colour, a colour resource. */
    public Alerter setBackgroundColor(int colorResId) {
        mBackgroundColorRes = colorResId;
        return this;
    }

    public Alerter setIcon(int iconResId) {
        mIconRes = iconResId;
        return this;
    }

    public Alerter setText(int textResId) {
        mText = mActivity.getString(textResId);
        return this;
    }

    public Alerter setText(CharSequence text) {
        mText = text;
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        mDuration = milliseconds;
        return this;
    }

    /**
     * Unlike the Alerter library, which slides its alert in from the top and out again and also
     * takes a title, this stub has no title and adds the banner to the decor view at once, then
     * removes it at once when tapped or after the duration.
     */
    public void show() {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View old = decor.findViewWithTag(TAG);
        if (old != null) {
            decor.removeView(old);
        }
        float density = mActivity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        final LinearLayout banner = new LinearLayout(mActivity);
        banner.setTag(TAG);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(padding, padding + statusBarHeight(), padding, padding);
        banner.setBackgroundColor(mBackgroundColorRes != 0 ? ContextCompat.getColor(mActivity, mBackgroundColorRes) : Color.DKGRAY);
        if (mIconRes != 0) {
            ImageView icon = new ImageView(mActivity);
            icon.setImageResource(mIconRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density));
            params.rightMargin = padding;
            banner.addView(icon, params);
        }
        TextView text = new TextView(mActivity);
        text.setTextColor(Color.WHITE);
        text.setText(mText);
        banner.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        };
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide.run();
            }
        });
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(hide, mDuration);
    }

    private int statusBarHeight() {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
    }
}
