package com.bytedance.article.common.network;

import com.bytedance.article.common.api.NetworkUtils2;

import java.util.Map;

/**
 * {@link NetworkUtils2} under the name some callers use, with the forms they call it in.
 */
public class NetworkUtils extends NetworkUtils2 {

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static String request(int maxLength, String url, Map<String, String> params) throws Exception {
        return executePost(maxLength, url, params);
    }
}
