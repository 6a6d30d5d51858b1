/*
 * Holds a cache directory; get creates the directory and its parents when it is missing, and the
 * instance stores only the path.
 */
package com.altavio.utils;

import java.io.File;

/**
 * A disk cache kept in one directory.
 */
public class ACache {

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new ACache(cacheDir);
    }
}
