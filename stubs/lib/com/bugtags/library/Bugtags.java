// Plain stand-in for the Bugtags bug-report service (not available here).
package com.bugtags.library;

import android.app.Application;

public final class Bugtags {
    private Bugtags() {
    }

    public static void start(String appKey, Application application, int invocationEvent) {
    }
}
