package com.altavio.utils;

import com.altavio.modules.network.RetrofitHelper;

public class UrlUtils {

    /**
     * The address of an uploaded file, served under "files/" of the server.
     */
    public static String getUrl(String mediaId) {
        return RetrofitHelper.getBaseUrl() + "files/" + mediaId;
    }
}
