package com.altavio.modules.view.common.selector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/**
 * A photo or video: url is a local path or an "http" address, type "image" or "video".
 */
public class MediaBean implements Parcelable, Serializable {
    public String url;
    public String type;

    public MediaBean(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    /**
     * Shows the picture (of a video, its first frame) in the view, fitted by its scale type.
     */
    public void show(ImageView view) {
        Glide.with(view.getContext()).load(url.startsWith("http") ? url : new File(url)).into(view);
    }

    /**
     * "image" or "video" by the file name's extension, null for other files.
     */
    public static String typeOf(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (Arrays.asList("jpg", "jpeg", "png", "gif", "webp").contains(ext)) {
            return "image";
        }
        return Arrays.asList("mp4", "3gp", "mov", "mkv").contains(ext) ? "video" : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in.readString(), in.readString());
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
