// Stands in for the video cache proxy (com.danikula:videocache, not on Maven Central): a local
// caching HTTP proxy for video streams. This stand-in serves no cache: players get the address
// itself.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
