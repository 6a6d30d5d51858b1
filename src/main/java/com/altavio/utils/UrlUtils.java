package com.altavio.utils;

import com.altavio.modules.network.RetrofitHelper;

public class UrlUtils {

    /**
     * The address of an uploaded file, served under "files/" of the server.
     */
    public static String getUrl(String mediaId) {
        return RetrofitHelper.getBaseUrl() + "files/" + mediaId;
    }

    /**
     * A thumbnail of an uploaded image, size pixels wide (the upload host's image-view parameters).
     */
    public static String getThumbnailUrl(String mediaId, int size) {
        return getUrl(mediaId) + "?imageView2/1/w/" + size;
    }
}
