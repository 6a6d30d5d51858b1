// Plain stand-in for React Native's ReactRootView: shows the component name and its props (sorted key=value
// lines) in a TextView; each started root view gets its own tag.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactRootView extends FrameLayout {
    private static int sNextRootViewTag = 1;
    private int mRootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mRootViewTag = sNextRootViewTag;
        sNextRootViewTag += 10;
        StringBuilder text = new StringBuilder(moduleName);
        if (initialProperties != null) {
            for (String key : new TreeSet<>(initialProperties.keySet())) {
                text.append('\n').append(key).append('=').append(initialProperties.get(key));
            }
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        removeAllViews();
        addView(textView);
        reactInstanceManager.attachRootView();
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}
