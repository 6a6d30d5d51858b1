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

    private static long sLastClick = -1000;

    /**
     * Whether this click comes within the second after the last one counted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= sLastClick && now - sLastClick < 1000) {
            return true;
        }
        sLastClick = now;
        return false;
    }

    public static void startUploadScheduleService(Context context) {
        context.startService(new Intent(context, UploadScheduleService.class));
    }
}
