// Stand-in for AndroidVideoCache (com.danikula:videocache, not served by any registry): a local
// caching proxy for video URLs. This one keeps no cache: the player is handed the original URL,
// nothing is ever cached, and listeners are kept but never called.
package com.danikula.videocache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HttpProxyCacheServer {

    private final List<CacheListener> listeners = new ArrayList<>();

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public boolean isCached(String url) {
        return false;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.add(listener);
    }

    public void unregisterCacheListener(CacheListener listener) {
        listeners.remove(listener);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
