package com.ss.android.article.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.newmedia.activity.browser.BrowserActivity;

/**
 * Adds parameters to the links that the feed opens, and opens a web link in the app's browser.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /** Appends a query string ("a=1&b=2") and an optional fragment to the url. */
    public static String appendQueryParam(String url, String query, String fragment) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(query)) {
            sb.append(url.indexOf('?') < 0 ? '?' : '&').append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            sb.append('#').append(fragment);
        }
        return sb.toString();
    }

    public static void openUrl(Activity activity, String url, boolean showToolbar) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("show_toolbar", showToolbar);
        activity.startActivity(intent);
    }
}
