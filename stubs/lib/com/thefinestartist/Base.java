// Small replacement of thefinestartist utils' Base: holds the application context.
package com.thefinestartist;

import android.content.Context;

public final class Base {
    private static Context sContext;

    private Base() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
