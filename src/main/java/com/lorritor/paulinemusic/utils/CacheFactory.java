/*
 * Hands out one shared HTTP caching proxy server, built on the first request and kept to at most
 * 20 cached files.
 */
package com.lorritor.paulinemusic.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class CacheFactory {
    private static HttpProxyCacheServer sharedProxy;
    /**
     * Only the first call's context is used; later calls return the existing proxy whatever
     * context they pass.
     */
    public static HttpProxyCacheServer getCache(Context context) {
        if(sharedProxy == null) {
            sharedProxy = newCache(context);
        }
        return sharedProxy;
    }

    private static HttpProxyCacheServer newCache(Context context){
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheFilesCount(20)
                .build();
    }
}
