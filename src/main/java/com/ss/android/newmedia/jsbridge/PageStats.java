package com.ss.android.newmedia.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.common.event.EventLogger;
import com.ss.android.model.ItemId;

import org.json.JSONObject;

/**
 * What a page in the in-app browser did, for the event log: when its first load started and
 * finished, whether it failed, how often it went on to other urls, and how long the user stayed.
 * An ad's landing page logs this under the ad's id ("landing_ad"), other pages that carry a key
 * under "wap_stat".
 */
public class PageStats {
    private String key;
    private long startTime;
    private long finishTime;
    private int errorCode;
    private int jumpCount;
    private boolean finished;
    private long stayMillis;

    /**
     * The page's stats key from its url ("webview_track_key"), or null when it has none.
     */
    public static String extractKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("webview_track_key");
        } catch (Exception e) {
            return null;
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void onPageStart(WebView view, String url, boolean isMainFrame, String initialUrl) {
        // Only the first load of the page that was opened is timed.
        if (isMainFrame && startTime == 0 && url != null && url.equals(initialUrl)) {
            startTime = System.currentTimeMillis();
        }
    }

    public void onPageFinish(WebView view, String url) {
        if (!finished && startTime > 0) {
            finished = true;
            finishTime = System.currentTimeMillis();
        }
    }

    public void onLoadError(WebView view, int errorCode, String failingUrl) {
        if (!finished) {
            this.errorCode = errorCode;
        }
    }

    public void onUrlLoading(WebView view, String url) {
        jumpCount++;
    }

    public void onHistoryUpdate(WebView view, String url, boolean isReload) {
        if (!isReload) {
            jumpCount++;
        }
    }

    public void recordStayTime(Context context, long millis, long adId, String label, JSONObject ext) {
        stayMillis += millis;
        EventLogger.logEvent(context, "landing_ad", "stay_page", adId, millis, ext);
    }

    public void recordClose(WebView webView, ItemId itemId, long adId, String label, JSONObject ext) {
        if (webView == null) {
            return;
        }
        JSONObject extra = ext != null ? ext : new JSONObject();
        try {
            extra.put("jump_count", jumpCount);
            extra.put("load_status", loadStatus());
        } catch (Exception e) {
        }
        EventLogger.logEvent(webView.getContext(), "landing_ad",
                TextUtils.isEmpty(label) ? "close" : label + "_close", adId, 0, extra);
    }

    /**
     * Logs how the ad's landing page loaded: its load time, or the error it failed with.
     */
    public void flushAdStay(Context context, long adId, String logExtra) {
        if (context == null || startTime == 0) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("log_extra", logExtra != null ? logExtra : "");
            extra.put("error_code", errorCode);
        } catch (Exception e) {
        }
        long loadTime = finished ? finishTime - startTime : System.currentTimeMillis() - startTime;
        EventLogger.logEvent(context, "landing_ad", errorCode != 0 ? "load_fail" : (finished ? "load_finish" : "load_cancel"),
                adId, loadTime, extra);
        startTime = 0;
    }

    /**
     * Logs the whole stay on a page that carries a key.
     */
    public void finishStay(Context context, long adId, String logExtra) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("key", key);
            extra.put("load_status", loadStatus());
            extra.put("jump_count", jumpCount);
            extra.put("stay_time", stayMillis);
        } catch (Exception e) {
        }
        EventLogger.logEvent(context, "wap_stat", "stay_page", adId, stayMillis, extra);
    }

    private int loadStatus() {
        return errorCode != 0 ? 2 : (finished ? 1 : 0);
    }
}
