package com.altavio.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's calls on the Umeng analytics SDK.
 */
public class UmengUtils {

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        MobclickAgent.setScenarioType(context, type);
    }

    public static void openActivityDurationTrack(boolean open) {
        MobclickAgent.openActivityDurationTrack(open);
    }

    public static void umengPoint(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /**
     * Called as a screen that counted points closes; the SDK keeps nothing of it to let go.
     */
    public static void release() {
    }
}
