package com.bytedance.article.common.api;

import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.NameValuePair;

import java.util.List;

/**
 * {@link NetworkUtils2} under the name some callers use, with the forms they call it in.
 */
public class NetworkUtils extends NetworkUtils2 {

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static String postData(int maxLength, String url, List<? extends NameValuePair> params) throws Exception {
        return executePost(maxLength, url, params);
    }

    public static byte[] requestBytes(String url, List<? extends NameValuePair> params, List<? extends Header> headers,
                                      String[] outContentType, Object extraInfo, boolean addCommonParams)
            throws Exception {
        return executePost(url, params, headers, outContentType, extraInfo, addCommonParams);
    }
}
