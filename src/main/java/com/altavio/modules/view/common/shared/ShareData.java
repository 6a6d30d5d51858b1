/*
 * Holds the share content in one process-wide instance, whose public fields are set through
 * setters that return that same instance for chaining. Values stay until they are overwritten, so
 * a field not set for a new share keeps the value from the previous share.
 */
package com.altavio.modules.view.common.shared;

/**
 * What the share sheet shares: set before it is shown.
 */
public class ShareData {
    private static final ShareData INSTANCE = new ShareData();

    public String url;
    public String title;
    public String desc;
    public String thumbUrl;

    public static ShareData getInstance() {
        return INSTANCE;
    }

    public ShareData setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareData setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareData setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ShareData setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }
}
