/*
 * Holds process-wide static settings and shared objects for the proxy: a lazily built OkHttpClient
 * with 10-second timeouts and a network interceptor, plus the disk cache and header store that
 * init hands to ProxyServer and Preloader. init has to run before preloading, because
 * Preloader.preload returns at once while its cache or index is null. Only the first init takes
 * effect, and later calls are ignored. Components in the package read the size values through the
 * package-private getters.
 */
package com.ralvotix.proxyserver;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.ralvotix.proxyserver.cache.LruFileCache;
import com.ralvotix.proxyserver.header.HeaderStore;

import java.util.concurrent.TimeUnit;

public class CacheConfig {

    /**
     * Package-private so IndexEventListener can delete the header of an evicted file; null until
     * init runs.
     */
    static volatile HeaderStore metadataStore;
    private static volatile OkHttpClient client;
    private static volatile LruFileCache diskCache;

    private static int maxRequests = Integer.MAX_VALUE;
    private static int maxRequestsPerHost = Integer.MAX_VALUE;

    /**
     * Timeouts are in milliseconds and are applied only when getClient first builds the client.
     */
    private static long connectTimeout = 10 * 1000;
    private static long readTimeout = 10 * 1000;
    private static long writeTimeout = 10 * 1000;

    /**
     * A proxy preload fetches this many bytes past what is cached; a playing request starts a new
     * download of prefetchSize bytes once fewer than threshold cached bytes are ahead of it.
     */
    private static int offset = 512 * 1024;
    private static int threshold = 512 * 1024;
    private static int prefetchSize = 2 * 1024 * 1024;

    static int getOffset() {
        return offset;
    }

    static int getThreshold() {
        return threshold;
    }

    static int getPrefetchSize() {
        return prefetchSize;
    }

    static int getMaxRequests() {
        return maxRequests;
    }

    static int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    private CacheConfig() {
    }

    /**
     * 获取全局共享的 OkHttpClient 实例.
     */
    static OkHttpClient getClient() {
        // Double-checked locking: the volatile field is assigned only after every setter has run,
        // so no thread can see a half-configured client.
        if (client == null) {
            synchronized (CacheConfig.class) {
                if (client == null) {
                    OkHttpClient newClient = new OkHttpClient();
                    newClient.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                    newClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
                    newClient.setWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS);
                    newClient.networkInterceptors().add(new NetworkInterceptor());
                    client = newClient;
                }
            }
        }
        return client;
    }

    public static void init(LruFileCache cache, Context context) {
        if (cache == null || context == null) {
            throw new IllegalArgumentException("DiskLruCache and Context can't be null !!!");
        }
        // The guard on diskCache makes init take effect once. metadataStore is assigned before the
        // listener is added because IndexEventListener reads it when a file is removed.
        if (diskCache == null) {
            diskCache = cache;
            metadataStore = HeaderStore.getInstance(context);
            diskCache.addListener(new IndexEventListener());
            ProxyServer.getInstance().setCache(metadataStore);
            ProxyServer.getInstance().setStorage(diskCache);
            Preloader.getInstance().setCache(diskCache);
            Preloader.getInstance().setIndex(metadataStore);
        }
    }

}
