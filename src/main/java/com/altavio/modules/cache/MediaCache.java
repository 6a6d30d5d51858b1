package com.altavio.modules.cache;

import com.altavio.modules.view.common.selector.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The media to preview and whether they go up in original size, shared by the picker and the preview.
 */
public enum MediaCache {
    THIS;

    private final List<MediaBean> mMedias = new ArrayList<>();
    private boolean mIsOriginal;

    public void setMediaIsOriginal(boolean original) {
        mIsOriginal = original;
    }

    public boolean isMediaOriginal() {
        return mIsOriginal;
    }

    public void clearMediaOriginal() {
        mIsOriginal = false;
    }

    public void saveMediaBeanList(List<MediaBean> medias) {
        mMedias.clear();
        mMedias.addAll(medias);
    }

    public List<MediaBean> getMediaBeanList() {
        return mMedias;
    }
}
