package com.ss.android.newmedia.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Puts the app's settings on a web view: scripts and storage on, no zoom buttons, and a hardware
 * or software layer as asked (some devices draw web pages wrongly in hardware).
 */
public class WebViewHelper {
    private boolean hardwareAccelerated = true;

    public static WebViewHelper getInstance(Context context) {
        return new WebViewHelper();
    }

    public WebViewHelper setHardwareAccelerated(boolean accelerated) {
        this.hardwareAccelerated = accelerated;
        return this;
    }

    public void bind(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setLayerType(hardwareAccelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The script that tells an ad's landing page which ad opened it, or null when the setting is
     * off or there is no ad.
     */
    public static String buildAdJsUrl(boolean enabled, long adId) {
        if (!enabled || adId <= 0) {
            return null;
        }
        return "javascript:(function(){window.ad_id=" + adId + ";})()";
    }
}
