package com.altavio.utils;

import android.content.Context;

import com.altavio.MainApplication;
import com.altavio.R;

/**
 * The build's channel, role and test mode are settings in res/values/settings.xml.
 */
public class LetuUtils {

    public static String getChannelName(Context context) {
        return context.getString(R.string.channel_name);
    }

    public static boolean isTestMode(Context context) {
        return context.getResources().getBoolean(R.bool.test_mode);
    }

    public static String getCurrentBuildRole() {
        return MainApplication.getInstance().getString(R.string.build_role);
    }

    private static long sLastClickTime;

    /** Whether this click follows the last one within half a second. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }
}
