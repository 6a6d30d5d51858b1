// Plain stand-in for AndroidVideoCache's HttpProxyCacheServer: no local proxy runs; only the constructor is called.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }
}
