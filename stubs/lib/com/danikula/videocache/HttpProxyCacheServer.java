// Small replacement of AndroidVideoCache's HttpProxyCacheServer, written from the app's callers: the app
// only creates it, so no local proxy runs.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }
}
