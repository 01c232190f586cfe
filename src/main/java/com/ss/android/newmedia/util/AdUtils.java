package com.ss.android.newmedia.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.DownloadCallback;
import com.bytedance.frameworks.baselib.network.http.util.NetworkHelper;
import com.ss.android.ad.AdDelegate;
import com.ss.android.ad.AdServiceImpl;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.download.DownloadManager;
import com.ss.android.http.legacy.Header;
import com.ss.android.image.model.ImageUrl;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.MediaAppUtil;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.model.MediaResult;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad and link helpers that the feed, detail pages and the browser call: tracking urls,
 * headers and common parameters (the ones MediaAppUtil holds, under the names the callers use),
 * opening urls and schemes, queueing app downloads in the app's download manager and fetching
 * images and files to disk.
 */
public class AdUtils extends MediaAppUtil {

    private static final String TAG = "AdUtils";

    public static void init(Context context) {
        setContext(context.getApplicationContext());
        AdDelegate.getInstance().setDelegate(new AdServiceImpl(context));
    }

    // ---- tracking, headers, parameters ----

    public static void sendTrackUrls(List<String> urls, Context context) {
        trackUrls(urls, context);
    }

    public static void sendTrackUrls(List<String> urls, Context context, boolean adClick) {
        trackUrlsFlagged(urls, context, adClick);
    }

    public static void trackUrls(List<String> urls, Context context, boolean adClick, int trackType) {
        dispatchTrackUrls(urls, context, adClick, trackType);
    }

    public static void fillHeaders(java.util.HashMap<String, String> headers, String ua, JSONObject extra) {
        putHeaders(headers, ua, extra);
    }

    public static void appendCommonParams(StringBuilder url) {
        appendAppLog(url);
    }

    /**
     * Whether the ad's app is one of the packages its white list names (comma-separated, or a
     * JSON array): those are not downloaded through the app's own download manager.
     */
    public static boolean isInWhiteList(Context context, String whiteList, String packageName) {
        if (TextUtils.isEmpty(whiteList) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        String list = whiteList.trim();
        if (list.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(list);
                for (int i = 0; i < array.length(); i++) {
                    if (packageName.equals(array.optString(i).trim())) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
            return false;
        }
        for (String item : list.split(",")) {
            if (packageName.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasUpdate(Context context, String versionCode, String packageName) {
        return isVersionNewer(context, versionCode, packageName);
    }

    public static void handleBlockedDownload(Context context, JSONObject event) {
        sendDownloadBannedStat(context, event);
    }

    public static void logEvent(WebView webView, String tag, String operation) {
        handleWebViewEvent(webView, tag, operation);
    }

    /**
     * Logs the WebView's back/forward list (debug builds only).
     */
    public static void dumpHistory(WebView webView, String tag, String label) {
        if (webView == null || !Logger.debug()) {
            return;
        }
        WebBackForwardList list = webView.copyBackForwardList();
        if (list == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(label).append(" current=").append(list.getCurrentIndex());
        for (int i = 0; i < list.getSize(); i++) {
            sb.append("\n  ").append(i).append(": ").append(list.getItemAtIndex(i).getUrl());
        }
        Logger.d(tag, sb.toString());
    }

    public static void sendAdEvent(String tag, String label, Context context, boolean adClick, JSONObject extra) {
        if (context == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(label)) {
            return;
        }
        EventLogger.onEvent(context, tag, label, 0L, 0L, extra);
    }

    /**
     * Api errors worth a second try: the connection timed out or broke (13, 14, 15, see
     * TtUtils.getApiErrorCode); not a server's answer or a missing network.
     */
    public static boolean isRetryableError(int errorCode) {
        return isDownloadStatusCode(errorCode);
    }

    public static boolean shouldRetry(int errorCode) {
        return isRetryableError(errorCode);
    }

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static void setThumbFromResource(Context context, WXMediaMessage msg, int resId) {
        if (context == null || msg == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        msg.thumbData = out.toByteArray();
    }

    // ---- opening urls and schemes ----

    /**
     * http(s) urls open in the app's browser, the app's own schemes in the app, any other scheme
     * in whatever app handles it.
     */
    public static boolean openUrl(Context context, String url) {
        return AdsAppBaseActivity.openUrl(context, url, null);
    }

    public static boolean tryOpenUrl(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openScheme(Context context, String url) {
        return openViewIntent(context, url);
    }

    public static boolean openSchemaUrl(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openDeepLink(Context context, String url) {
        return openViewIntent(context, url);
    }

    public static boolean openSchema(Context context, String url, String packageName, String logExtra) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        if (AdsAppBaseActivity.isSnssdkScheme(Uri.parse(AdsAppBaseActivity.replaceLocalScheme(url)).getScheme())) {
            return AdsAppBaseActivity.openUrlWithExtras(context, url, packageName, logExtra);
        }
        return openViewIntent(context, url);
    }

    public static boolean openViewIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdsAppBaseActivity.replaceLocalScheme(url)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.w(TAG, "no activity for " + url);
            return false;
        }
    }

    /**
     * Opens url when the app can, as openUrl does (its own schemes in the app, webview in its
     * browser), and says whether it did. From outside an activity each screen starts a new task.
     */
    public static boolean canOpenUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return openUrl(context instanceof Activity ? context : new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, url);
    }

    /**
     * True when packageName is installed and one of its activities takes url.
     */
    public static boolean canOpenWithPackage(Context context, String packageName, String url) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isAppInstalledForScheme(Context context, String packageName, String scheme) {
        return canOpenWithPackage(context, packageName, scheme);
    }

    // ---- app downloads ----

    /**
     * Queues url in the app's download manager under name and returns its id, or -1.
     */
    public static long downloadApp(String url, String name, Context context, boolean showToast, JSONObject extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        return DownloadManager.getInstance(context).enqueue(url, name, null, extra != null ? extra.toString() : null);
    }

    public static long startDownload(String url, String name, Context context, boolean showToast, JSONObject extra) {
        return downloadApp(url, name, context, showToast, extra);
    }

    public static long callWithPermission(String url, String name, Context context, boolean showToast, JSONObject extra) {
        return downloadApp(url, name, context, showToast, extra);
    }

    public static long download(String name, String url, Context context, boolean showToast, JSONObject extra) {
        return downloadApp(url, name, context, showToast, extra);
    }

    /**
     * The browser's download of an app: asks first, then queues it. downloadIds[0] gets the id of
     * a download that was already there (or -1); the returned dialog is null when none was shown.
     */
    public static SSAlertDialog openAdWithDialog(final Activity activity, BaseAppData appConfig, final String url,
                                                 final String label, final String itemId, final String logExtra,
                                                 long enableUseFile, final JSONObject event, long[] downloadIds) {
        downloadIds[0] = -1;
        if (activity == null || TextUtils.isEmpty(url)) {
            return null;
        }
        com.ss.android.download.DownloadInfo info = DownloadManager.getInstance(activity).queryDownloadInfo(url);
        if (info != null && !DownloadManager.getInstance(activity).isDownloadInvalid(info)) {
            downloadIds[0] = info.id;
            DownloadManager.performAction(activity, info.status, info.id);
            return null;
        }
        String lastSegment = Uri.parse(url).getLastPathSegment();
        final String name = TextUtils.isEmpty(lastSegment) ? url : lastSegment;
        return new SSAlertDialog.Builder(activity)
                .setTitle(name)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApp(url, name, activity, true, event);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---- fetching to disk ----

    /**
     * Fetches the file at url (or, failing that, at one of urls) into dir/fileName, or
     * extDir/fileName when dir can't be written. maxSize > 0 refuses larger files.
     */
    public static boolean downloadImage(Context context, int maxSize, String url, List<ImageUrl> urls,
                                        String dir, String extDir, String fileName,
                                        DownloadCallback<String> callback, String taskKey, NetworkHelper helper) {
        List<String> all = new ArrayList<>();
        if (urls != null) {
            for (ImageUrl imageUrl : urls) {
                if (imageUrl != null) {
                    all.add(imageUrl.url);
                }
            }
        }
        return fetchToFile(maxSize, url, all, dir, extDir, fileName);
    }

    public static boolean downloadFile(Context context, int maxSize, String url, List<ImageUrl> urls,
                                       String dir, String extDir, String fileName,
                                       DownloadCallback<String> callback, String taskKey, NetworkHelper helper) {
        return downloadImage(context, maxSize, url, urls, dir, extDir, fileName, callback, taskKey, helper);
    }

    /**
     * As above, with the fallback urls as a JSON list of urls or of {"url": ...}.
     */
    public static boolean downloadImage(Context context, int maxSize, String url, String urlList,
                                        String dir, String extDir, String fileName, String md5, String taskKey) {
        List<String> all = new ArrayList<>();
        if (!TextUtils.isEmpty(urlList)) {
            try {
                JSONArray array = new JSONArray(urlList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    String u = o != null ? o.optString("url", null) : array.optString(i, null);
                    if (!TextUtils.isEmpty(u)) {
                        all.add(u);
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "bad url list " + urlList);
            }
        }
        return fetchToFile(maxSize, url, all, dir, extDir, fileName);
    }

    /**
     * GETs url with headers; null when it fails or is larger than maxSize.
     */
    public static MediaResult download(String url, int maxSize, List<Header> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Header header : headers) {
                    conn.addRequestProperty(header.getName(), header.getValue());
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!copy(in, out, maxSize)) {
                return null;
            }
            MediaResult result = new MediaResult();
            result.url = url;
            result.mimeType = conn.getContentType();
            result.data = out.toByteArray();
            return result;
        } catch (Exception e) {
            Logger.w(TAG, "download " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static boolean fetchToFile(int maxSize, String url, List<String> fallbacks, String dir, String extDir,
                                       String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        List<String> candidates = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            candidates.add(url);
        }
        candidates.addAll(fallbacks);
        for (String candidate : candidates) {
            for (String folder : new String[]{dir, extDir}) {
                if (TextUtils.isEmpty(folder)) {
                    continue;
                }
                File target = new File(folder, fileName);
                if (fetch(candidate, maxSize, target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean fetch(String url, int maxSize, File target) {
        HttpURLConnection conn = null;
        File tmp = new File(target.getPath() + ".tmp");
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            if (maxSize > 0 && conn.getContentLength() > maxSize) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            boolean ok;
            try {
                ok = copy(in, out, maxSize);
            } finally {
                out.close();
                in.close();
            }
            return ok && tmp.renameTo(target);
        } catch (Exception e) {
            Logger.w(TAG, "fetch " + url + " failed: " + e);
            return false;
        } finally {
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static boolean copy(InputStream in, OutputStream out, int maxSize) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            total += n;
            if (maxSize > 0 && total > maxSize) {
                return false;
            }
            out.write(buffer, 0, n);
        }
        return true;
    }
}
