// Small replacement of blankj utilcode's ProcessUtils: asks the ActivityManager to kill every running
// app process's packages in the background (needs KILL_BACKGROUND_PROCESSES).
package com.blankj.utilcode.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static void killAllBackgroundProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String pkg : process.pkgList) {
                am.killBackgroundProcesses(pkg);
            }
        }
    }
}
