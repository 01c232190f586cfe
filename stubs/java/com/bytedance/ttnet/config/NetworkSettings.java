// Stands in for the maker's ttnet: the network settings of the process. The switches that the
// server would turn on (https to http fallback, retries, hijack notices, sign checks) stay off;
// forceHttp makes filterUrl send https urls as http.
package com.bytedance.ttnet.config;

import android.content.Context;

public class NetworkSettings {

    public static boolean forceHttp;

    private static volatile NetworkSettings instance;

    private volatile String retryUrl;
    private volatile boolean fromActivity;

    public static NetworkSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkSettings.class) {
                if (instance == null) {
                    instance = new NetworkSettings();
                }
            }
        }
        return instance;
    }

    public void initNetworkService() {
    }

    /** Whether the settings were last asked for from an activity (rather than a service). */
    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    public String filterUrl(String url) {
        if (forceHttp && url != null && url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }

    /** The http url to try again after an https url failed. */
    public void setRetryUrl(String url) {
        this.retryUrl = url;
    }

    public String getRetryUrl() {
        return retryUrl;
    }

    public static boolean isSignCheckEnabled() {
        return false;
    }

    public static boolean needHttpRetry() {
        return false;
    }

    public static boolean needHttps2Http() {
        return false;
    }

    public static boolean needShowReject() {
        return false;
    }
}
