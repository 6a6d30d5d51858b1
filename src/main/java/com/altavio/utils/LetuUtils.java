package com.altavio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.altavio.MainApplication;
import com.altavio.R;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;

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

    private static final long FAST_CLICK_MILLIS = 500;
    private static long sLastClickTime = -FAST_CLICK_MILLIS;

    /**
     * Whether this click came less than half a second after the one before; such a click is ignored.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= sLastClickTime && now - sLastClickTime < FAST_CLICK_MILLIS;
        sLastClickTime = now;
        return fast;
    }

    public static void startUploadScheduleService(Context context) {
        context.startService(new Intent(context, UploadScheduleService.class));
    }

    public static boolean isCurrentBuildRoleParent() {
        return "parent".equalsIgnoreCase(getCurrentBuildRole());
    }
}
