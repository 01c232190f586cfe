package com.ss.android.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.frameworks.baselib.network.http.util.DownloadCallback;
import com.bytedance.frameworks.baselib.network.http.util.DownloadTaskInfo;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.util.AdUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The app's ad service behind AdDelegate: splash images and app downloads go through the app's
 * own fetch helper and download manager, links open through the app's url helpers, and the time a
 * splash ad was last shown is kept for the next start.
 */
public class AdServiceImpl implements AdService {

    private final Context context;

    public AdServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /** Whether a failed fetch with this error code is worth a second try. */
    @Override
    public boolean isEnabled(int errorCode) {
        return AdUtils.isRetryableError(errorCode);
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        return PackageUtils.isInstalledApp(context, packageName);
    }

    /**
     * Fetches a file (a splash image) from url, or else from one of the urls of the JSON list,
     * into dir/fileName (extDir/fileName when dir can't be written); maxSize > 0 refuses larger.
     */
    @Override
    public boolean downloadPackage(Context ctx, int maxSize, String url, String urlList, String dir, String extDir,
                                   String fileName, DownloadCallback<String> sizeFuture, DownloadTaskInfo taskInfo) {
        return AdUtils.downloadImage(context, maxSize, url, urlList, dir, extDir, fileName, null, null);
    }

    /** Queues an ad's app download in the app's download manager; its id. */
    @Override
    public long startDownload(String url, String title, Context ctx, boolean skipWifiCheck, boolean queue,
                              boolean guessTitle, boolean ignoreDialog, JSONObject eventExtraLog) {
        return AdUtils.startDownload(url, title, ctx, true, eventExtraLog);
    }

    /** Opens the url in the ad's app when that app is installed and takes it. */
    @Override
    public boolean tryOpenUrl(Context ctx, String packageName, String url) {
        return AdUtils.canOpenWithPackage(ctx, packageName, url) && AdUtils.openViewIntent(ctx, url);
    }

    /** Whether the ad's app is installed and takes its url. */
    @Override
    public boolean tryOpenSchema(Context ctx, String packageName, String url) {
        return AdUtils.isAppInstalledForScheme(ctx, packageName, url);
    }

    @Override
    public long getLastShowTime() {
        return prefs().getLong("last_show_time", 0);
    }

    /** When the user last left the app. */
    @Override
    public long getNextShowTime() {
        return BaseAppData.getInstance() != null ? BaseAppData.getInstance().getLastAdTime() : 0;
    }

    @Override
    public void preloadUrls(List<String> urls, Context ctx) {
        AdUtils.sendTrackUrls(urls, ctx);
    }

    /** A splash ad was shown at that time. */
    @Override
    public void setTimeout(long showTime) {
        prefs().edit().putLong("last_show_time", showTime).apply();
    }

    /** An ad's open url is kept as it is given. */
    @Override
    public String getCacheKey(String url) {
        return url;
    }

    @Override
    public int handleException(Context ctx, Throwable e) {
        return TtUtils.getApiErrorCode(context, e);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
    }
}
