package com.ss.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The app's handling of its web views: loading pages and scripts, pausing them with their
 * screen and tearing them down.
 */
public class WebViewUtils {

    public static void loadUrl(WebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs a script ("javascript:...") in the page, through evaluateJavascript where there is one.
     */
    @SuppressLint("NewApi")
    public static void executeJs(WebView webView, String js) {
        if (webView == null || js == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String script = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
            try {
                webView.evaluateJavascript(script, null);
                return;
            } catch (Throwable ignored) {
            }
        }
        loadUrl(webView, js);
    }

    public static void pauseWebView(Context context, WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void resumeWebView(Context context, WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Stops the page, takes the view out of its parent and frees it.
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable ignored) {
        }
    }
}
