// Plain stand-in for the MagicWindow deep-link service's configuration (not available here): the settings are dropped.
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {
    public MWConfiguration(Context context) {
    }

    public MWConfiguration setChannel(String channel) {
        return this;
    }

    public MWConfiguration setDebugModel(boolean debug) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean track) {
        return this;
    }

    public MWConfiguration setSharePlatform(int platform) {
        return this;
    }
}
