/*
 * Static helpers for an app's ad and download features: they fire ad tracking urls, build request
 * headers, resolve a WebView user agent, look up installed package versions and media store image
 * uris, and log download events. Tracking urls flow from trackUrl or trackUrls through
 * dispatchTrackUrls, which either caches them in the shared MediaAppData instance when the network
 * is down or hands them to a background TrackUrlTask. sendCachedTrackUrls later drains that cache
 * into a new task. Events logged by the task use appContext, so setContext should be called before
 * tracking. The user agent is cached in static fields shared by every caller.
 */
package com.ss.android.newmedia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.compat.WebViewCompat;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.AdTrackMonitor;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.message.BasicHeader;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class MediaAppUtil {

    /**
     * Context used by TrackUrlTask for its event logging; it stays null until setContext is
     * called.
     */
    protected static Context appContext = null;

    /**
     * Returns true only for the codes 13, 14 and 15; every other value gives false.
     */
    public static boolean isDownloadStatusCode(final int code) {
        switch (code) {
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * Last resolved user agent, shared across calls so later lookups can skip building one.
     */
    private static String userAgent = null;

    /**
     * Set once the fallback of creating a throwaway WebView has been tried, so it runs at most
     * once per process even if it yields nothing.
     */
    private static boolean userAgentChecked = false;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * True only when a foreground-importance process lists packageName and mediaAppData also
     * reports a resumed activity. An empty package name, a null process list or any exception,
     * including one from a null mediaAppData, gives false.
     */
    public static boolean isAppInForeground(final Context context, final String packageName, final MediaAppData mediaAppData) {
        boolean isRunning = false;

        if (StringUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            final ActivityManager am = (ActivityManager) context.getSystemService("activity");
            final List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();

            if (procList == null) {
                return isRunning;
            }

            for (final ActivityManager.RunningAppProcessInfo proc : procList) {
                // 100 is the foreground importance
                if (proc.importance == 100 && proc.pkgList != null && proc.pkgList.length != 0) {
                    for (final String pkg : proc.pkgList) {
                        // Both checks must hold, so a foreground package with no resumed activity
                        // in mediaAppData still returns false.
                        if (packageName.equals(pkg) && mediaAppData.getResumedActivity() != null) {
                            return true;
                        }
                    }
                }
            }
            return isRunning;
        } catch (Exception e) {
            Logger.d("ToolUtils", "check task foreground exception " + e);
            return false;
        }
    }

    /**
     * Wraps a single non-empty url in a list; empty or null urls are dropped without any tracking.
     */
    public static void trackUrl(final String url, final Context context) {
        if (!StringUtils.isEmpty(url)) {
            final List<String> urls = new ArrayList<>();
            urls.add(url);
            trackUrls(urls, context);
        }
    }

    public static void trackUrls(List<String> list, final Context context) {
        trackUrlsFlagged(list, context, false);
    }

    /**
     * Sends with trackType 0, which turns on placeholder rewriting and monitor reporting in
     * TrackUrlTask.
     */
    public static void trackUrlsFlagged(final List<String> list, final Context context, final boolean hasClid) {
        dispatchTrackUrls(list, context, hasClid, 0);
    }

    /**
     * Null context, null list or empty list are ignored. adClick selects ad-click url handling in
     * the task and trackType 0 enables placeholder rewriting; any other value sends urls
     * unchanged.
     */
    public static void dispatchTrackUrls(final List<String> list, final Context context, final boolean adClick, final int trackType) {
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            // no connection -> cache urls for later
            MediaAppData.getInstance().addAdTrackUrls(list);
        } else {
            // trackType is set after construction but before execute, so the background thread
            // sees it when it rewrites urls.
            final TrackUrlTask task = new TrackUrlTask(list, adClick);
            task.trackType = trackType;
            task.execute(new String[0]);
        }
    }

    /**
     * Every cached url is sent with adClick true and trackType 0, whatever flags it was queued
     * with.
     */
    public static void sendCachedTrackUrls() {
        final List<String> cachedUrls = MediaAppData.getInstance().popAdTrackUrls();
        if (cachedUrls != null && !cachedUrls.isEmpty()) {
            final TrackUrlTask task = new TrackUrlTask(cachedUrls, true);
            task.trackType = 0;
            task.execute(new String[0]);
        }
    }

    /**
     * Extra entries with an empty key or value are skipped, and a bad entry is skipped without
     * stopping the loop. The User-Agent header is appended last, so a list can hold it twice if
     * extra also has that key.
     */
    public static void addHeaders(final List<Header> headers, final String ua, final JSONObject extra) {
        if (headers != null) {
            if (extra != null) {
                final Iterator<String> keys = extra.keys();
                while (keys != null && keys.hasNext()) {
                    try {
                        final String key = keys.next();
                        final String value = extra.optString(key);
                        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                            continue;
                        }
                        final BasicHeader header = new BasicHeader(key, value);
                        headers.add(header);
                    } catch (Exception e) {}
                }
            }
            if (!StringUtils.isEmpty(ua)) {
                final BasicHeader header = new BasicHeader("User-Agent", ua);
                headers.add(header);
            }
        }
    }

    /**
     * Same rules as addHeaders, but because User-Agent is put last a non-empty ua overwrites any
     * User-Agent value taken from extra.
     */
    public static void putHeaders(final HashMap<String, String> map, final String ua, final JSONObject extra) {
        if (map != null) {
            if (extra != null) {
                final Iterator<String> keys = extra.keys();
                while (keys != null && keys.hasNext()) {
                    try {
                        final String key = keys.next();
                        final String value = extra.optString(key);
                        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                            continue;
                        }
                        map.put(key, value);
                    } catch (Exception e) {}
                }
            }
            if (!StringUtils.isEmpty(ua)) {
                map.put("User-Agent", ua);
            }
        }
    }

    /**
     * Priority is the given WebView's own user agent, then the cached value, then the platform
     * default. Only when all are empty, no WebView was passed, the context is an Activity and this
     * fallback has not run yet is a temporary WebView created to read one.
     */
    public static String getUserAgent(final Context context, final WebView webView) {
        if (webView != null) {
            final String result = webView.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(result)) {
                // A WebView's value always replaces the cache, so later calls without a WebView
                // reuse it.
                userAgent = result;
                return result;
            }
        }
        if (!StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // Reached only when the cache is empty; the default is stored even if empty, which leads
        // to the one-time fallback below.
        userAgent = WebViewCompat.getDefaultUserAgent(context);
        if (StringUtils.isEmpty(userAgent) && !userAgentChecked && webView == null && context != null && context instanceof Activity) {
            userAgentChecked = true;
            try {
                // Creating the WebView needs an Activity context here, and it is destroyed at once
                // after its user agent is read; any failure leaves userAgent as it was.
                final WebView tmp = new WebView(context);
                userAgent = tmp.getSettings().getUserAgentString();
                tmp.destroy();
            } catch (Throwable e) {}
        }
        return userAgent;
    }

    /**
     * Looks up the media store row whose data column equals filePath and builds a content uri from
     * its id. Returns null for an empty path, no match, or any exception, including a null cursor;
     * the cursor is always closed.
     */
    public static Uri getImageUriFromPath(final Context context, final String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        Uri uri = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.DATA + "= ?", new String[] {filePath},
                    null);
            if (cursor.moveToFirst()) {
                final String id = cursor.getString(0);
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Null on either side gives false. Otherwise each url is cut at its first '#' found past index
     * 0 and the remainders are compared, so "a#x" and "a#y" both become "a" and match, while "a"
     * and "b#x" do not.
     */
    public static boolean isSameUrlWithoutFragment(final String url1, final String url2) {
        boolean result = false;
        if (url1 == null || url2 == null) {
            return result;
        }
        if (url1.equals(url2)) {
            return true;
        }
        // compare the urls without their fragments
        int hash = url1.indexOf('#');
        String base1 = url1;
        if (hash > 0) {
            base1 = url1.substring(0, hash);
        }
        hash = url2.indexOf('#');
        String base2 = url2;
        if (hash > 0) {
            base2 = url2.substring(0, hash);
        }
        if (base1.equals(base2)) {
            return true;
        }
        return result;
    }

    public static void handleWebViewEvent(final WebView webView, final String eventName, final String data) {
        return;
    }

    /**
     * Returns -1 for a null context, an empty package name, or a package that is not installed, so
     * callers can test that value.
     */
    public static int getPackageVersionCode(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        return -1;
    }

    /**
     * Compares a decimal version code string with the installed one: with "120" and installed 118
     * it returns true, with "118" false. Not installed, empty or non-numeric input gives false.
     */
    public static boolean isVersionNewer(final Context context,
            final String versionStr,
            final String packageName) {
        final int packageVersionCode = getPackageVersionCode(context, packageName);
        if (packageVersionCode == -1 || TextUtils.isEmpty(versionStr)) {
            return false;
        }
        try {
            final int version = Integer.valueOf(versionStr);
            return version > packageVersionCode;
        } catch (NumberFormatException e) {}
        return false;
    }

    /**
     * Logs an app_download event whose label is the object's "label" and whose extra data is its
     * "ext_json"; nothing is logged when the label is empty, and errors are swallowed.
     */
    protected static void sendDownloadStat(final Context context, final JSONObject object) {
        if (context == null || object == null) {
            return;
        }
        try {
            final String tag = object.optString("label");
            final JSONObject extraObj = object.optJSONObject("ext_json");
            if (!StringUtils.isEmpty(tag)) {
                EventLogger.onEvent(context, "wap_stat", "app_download", tag, 0L, 0L, extraObj);
            }
        } catch (Exception e) {}
    }

    /**
     * Same as sendDownloadStat but with the event name app_download_banned.
     */
    public static void sendDownloadBannedStat(final Context context, final JSONObject object) {
        if (context == null || object == null) {
            return;
        }
        try {
            final String tag = object.optString("label");
            final JSONObject extraObj = object.optJSONObject("ext_json");
            if (!StringUtils.isEmpty(tag)) {
                EventLogger.onEvent(context, "wap_stat", "app_download_banned", tag, 0L, 0L, extraObj);
            }
        } catch (Exception e) {}
    }

    public static void appendAppLog(final StringBuilder builder) {
        appendAppLogFlagged(builder, false);
    }

    /**
     * full is passed through to AppLog to pick which common params are appended.
     */
    public static void appendAppLogFlagged(final StringBuilder builder, final boolean full) {
        AppLog.appendCommonParams(builder, full);
    }

    /**
     * Sends a copied list of tracking urls on a background thread and logs each result under
     * ad_stat/track_url. Its result is always 0.
     */
    private static class TrackUrlTask extends AsyncTask {

        private boolean adClick = false;

        /**
         * Copy of the caller's list, so later edits to that list do not change what is sent; stays
         * null when the given list was null or empty.
         */
        private List<String> urls = null;

        public int trackType = 0;

        @Override
        protected Object doInBackground(final Object[] objects) {
            return sendTrackUrls((String[]) objects);
        }

        /**
         * hasClid becomes adClick, which makes each url go through the ad-click url handling
         * before sending.
         */
        public TrackUrlTask(final List<String> urlList, final boolean hasClid) {
            if (urlList != null && !urlList.isEmpty()) {
                urls = new ArrayList<>();
                urls.addAll(urlList);
                if (Logger.debug()) {
                    Logger.d("MediaAppUtil", "urls = " + urlList.toString());
                }
            } else if (Logger.debug()) {
                Logger.d("MediaAppUtil", "urls is empty");
            }
            adClick = hasClid;
        }

        // Fills in the timestamp and user id placeholders of the url
        private String rewriteTrackUrl(final String url) {
            // Only trackType 0 is rewritten. For example "x?t={TS}" at time 12345 becomes
            // "x?t=12345"; both placeholder spellings get the same timestamp.
            String finalUrl = url;
            if (StringUtils.isEmpty(finalUrl) || trackType != 0) {
                return finalUrl;
            }
            if (url.contains("{TS}") || url.contains("__TS__")) {
                long ts = System.currentTimeMillis();
                finalUrl = url.replace("{TS}", String.valueOf(ts));
                finalUrl = finalUrl.replace("__TS__", String.valueOf(ts));
            }
            try {
                // User id placeholders stay in the url when the user id is empty, and any
                // exception leaves the timestamp-rewritten url as is.
                String userId = AppLog.getUserId();
                if (finalUrl.contains("{UID}") || finalUrl.contains("__UID__")) {
                    if (!StringUtils.isEmpty(userId)) {
                        finalUrl = finalUrl.replace("{UID}", userId);
                        finalUrl = finalUrl.replace("__UID__", userId);
                    }
                }
            } catch (Exception e) {}
            return finalUrl;
        }

        /**
         * params is not used; the urls field drives the loop. Urls that are not http urls are
         * skipped, and one failing url does not stop the rest.
         */
        protected Integer sendTrackUrls(final String[] params) {
            if (urls == null || urls.isEmpty()) {
                return 0;
            }
            for (final String url : urls) {
                if (!TtUtils.isHttpUrl(url)) {
                    continue;
                }
                String processed = rewriteTrackUrl(url);
                if (adClick) {
                    processed = StringUtils.handleAdClickTrackUrl(processed);
                }
                // The monitor sees the final url after rewriting and ad-click handling, and only
                // for trackType 0 while it is enabled; its errors never block sending.
                if (trackType == 0) {
                    try {
                        if (AdTrackMonitor.getInstance().isEnabled()) {
                            JSONObject monitorObj = new JSONObject();
                            monitorObj.put("TrackUrl", processed);
                            AdTrackMonitor.getInstance().report(monitorObj);
                        }
                    } catch (Exception e) {
                    }
                }
                // retried only on timeouts
                for (int retry = 0; retry < 2; retry++) {
                    try {
                        // On success the event value is logged as 200; an HTTP error response logs
                        // its status code instead.
                        NetworkUtils2.executeGet(40960, processed, false);
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("url", processed);
                        EventLogger.onEvent(MediaAppUtil.appContext, "ad_stat", "track_url", 200L, 0L, jsonObj);
                        break;
                    } catch (Exception e) {
                        Logger.d("AdsStats", "error=" + e.toString());
                        if (e instanceof HttpResponseException) {
                            try {
                                int code = ((HttpResponseException) e).getStatusCode();
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("url", processed);
                                EventLogger.onEvent(MediaAppUtil.appContext, "ad_stat", "track_url", (long) code, 0L, jsonObj);
                            } catch (Exception ex) {
                            }
                        }
                        // Each url gets at most two attempts: a connect or socket timeout tries
                        // again, and any other error stops after the first attempt.
                        if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            }
            return 0;
        }

    }
}
