// Plain stand-in for the MagicWindow deep-link service (not available here).
package cn.magicwindow;

public final class MagicWindowSDK {
    private MagicWindowSDK() {
    }

    public static void initSDK(MWConfiguration configuration) {
    }
}
