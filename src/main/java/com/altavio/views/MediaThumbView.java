package com.altavio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.altavio.modules.pojo.media.Media;
import com.altavio.utils.UrlUtils;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The thumbnail of a photo or video (its first frame): the local file while there is one, else the
 * uploaded file.
 */
public class MediaThumbView extends ImageView {

    public MediaThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMedia(Media media, int sizeDp) {
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        Object source = media.localPath != null ? new File(media.localPath) : UrlUtils.getUrl(media.media_id);
        Glide.with(getContext()).load(source).override(size, size).centerCrop().into(this);
    }
}
