package com.bytedance.article.common.network;

import com.bytedance.article.common.api.NetworkUtils2;

/**
 * The connectivity check of {@link NetworkUtils2} under the name the list screens use.
 */
public class NetworkMonitor {

    public static boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable();
    }
}
