// Plain stand-in for the MagicWindow deep-link service's session tracking (not available here).
package cn.magicwindow;

import android.app.Application;

public final class Session {
    private Session() {
    }

    public static void setAutoSession(Application application) {
    }

    public static void onKillProcess() {
    }
}
