/*
 * Enum singleton that shares one Gson instance across the app.
 */
package com.altavio.utils;

import com.google.gson.Gson;

public enum GsonHelper {
    THIS;

    private final Gson mGson = new Gson();

    public Gson getGson() {
        return mGson;
    }
}
