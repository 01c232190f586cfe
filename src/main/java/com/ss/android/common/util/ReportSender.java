package com.ss.android.common.util;

import android.content.Context;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server that the app is in use on this device, once its ids are known: a request to
 * the app activity path with the given parameters (the event log's common ones). Run it off the
 * main thread; a failure is only logged.
 */
public class ReportSender {

    public static boolean send(Context context, HashMap<String, String> params) {
        UrlBuilder builder = new UrlBuilder(ArticleUrls.APP_ACTIVITY);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        try {
            return NetworkUtils2.executeGet(8192, builder.build(), false) != null;
        } catch (Throwable t) {
            Logger.w("ReportSender", "app activity report failed: " + t);
            return false;
        }
    }
}
