package com.altavio.modules.view.common.selector.builder;

import android.app.Activity;
import android.os.Bundle;

import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.selector.fragment.MediaSelectorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one media picker, kept as the arguments of its fragment.
 */
public class MediaSelector {
    private final Bundle mArgs;

    private MediaSelector(Bundle args) {
        mArgs = args;
    }

    public MediaSelectorFragment getOpenFragmentInstance() {
        MediaSelectorFragment fragment = new MediaSelectorFragment();
        fragment.setArguments(mArgs);
        return fragment;
    }

    /**
     * The picker lists the device's folders in place and opens only the camera, for request code 0 on
     * its own activity (so needs no request code or activity); it shows no cloud media.
     */
    public static class Builder {
        private final Bundle mArgs = new Bundle();

        public Builder setRequestCode(int requestCode) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCloudShow(boolean cloudShow) {
            return this;
        }

        public Builder setSelectedMedias(List<MediaBean> medias) {
            mArgs.putParcelableArrayList("selected", medias == null ? null : new ArrayList<>(medias));
            return this;
        }

        public Builder setMaxImage(int maxImage) {
            mArgs.putInt("image", maxImage);
            return this;
        }

        public Builder setMaxVideo(int maxVideo) {
            mArgs.putInt("video", maxVideo);
            return this;
        }

        public Builder setIsMustChoose(boolean mustChoose) {
            mArgs.putBoolean("must_choose", mustChoose);
            return this;
        }

        public Builder setShowUploadedTag(boolean show) {
            mArgs.putBoolean("show_uploaded", show);
            return this;
        }

        public MediaSelector build() {
            return new MediaSelector(mArgs);
        }
    }
}
