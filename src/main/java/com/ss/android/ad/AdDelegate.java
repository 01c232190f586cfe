/*
 * Process-wide AdService that forwards every call to the implementation installed by setDelegate.
 * With no delegate, boolean methods return false, numeric ones 0, getCacheKey null, and setTimeout
 * and preloadUrls do nothing. Callers therefore need no null check of their own.
 */
package com.ss.android.ad;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.util.DownloadCallback;
import com.bytedance.frameworks.baselib.network.http.util.DownloadFileTooLargeException;
import com.bytedance.frameworks.baselib.network.http.util.DownloadTaskInfo;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class AdDelegate implements AdService {

    private static AdDelegate INSTANCE = new AdDelegate();
    private AdService delegate;

    public static AdDelegate getInstance() {
        return INSTANCE;
    }

    public void setDelegate(AdService delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAvailable() {
        // True only when a delegate is installed and itself reports available; the other methods
        // do not consult this.
        return delegate != null && delegate.isAvailable();
    }

    @Override
    public long startDownload(String url, String adid, Context context,
                              boolean skipWifiCheck, boolean queue, boolean guessTitle, boolean ignoreDialog,
                              JSONObject eventExtraLog) {
        // With no delegate nothing is downloaded and 0 is returned.
        return delegate != null ? delegate.startDownload(url, adid, context, skipWifiCheck, queue, guessTitle, ignoreDialog, eventExtraLog) : 0;
    }

    @Override
    public long getLastShowTime() {
        return delegate != null ? delegate.getLastShowTime() : 0;
    }

    @Override
    public long getNextShowTime() {
        return delegate != null ? delegate.getNextShowTime() : 0;
    }

    @Override
    public int handleException(Context context, Throwable e) {
        return delegate != null ? delegate.handleException(context, e) : 0;
    }

    @Override
    public boolean downloadPackage(Context context, int flags, String url, String name, String md5, String param, String adid, DownloadCallback<String> sizeFuture, DownloadTaskInfo taskInfo) throws DownloadFileTooLargeException, IOException {
        // Returns false without throwing when no delegate is set. Otherwise the delegate's
        // DownloadFileTooLargeException or IOException passes straight to the caller.
        return delegate != null && delegate.downloadPackage(context, flags, url, name, md5, param, adid, sizeFuture, taskInfo);
    }

    @Override
    public boolean isEnabled(int type) {
        return delegate != null && delegate.isEnabled(type);
    }

    @Override
    public void setTimeout(long timeout) {
        if (delegate != null) {
            delegate.setTimeout(timeout);
        }
    }

    @Override
    public void preloadUrls(List<String> urls, Context context) {
        if (delegate != null) {
            delegate.preloadUrls(urls, context);
        }
    }

    @Override
    public String getCacheKey(String url) {
        // Null with no delegate, so callers must handle a null key.
        return delegate != null ? delegate.getCacheKey(url) : null;
    }

    @Override
    public boolean tryOpenSchema(Context context, String url, String refer) {
        // False means either no delegate or a delegate that did not open it.
        return delegate != null && delegate.tryOpenSchema(context, url, refer);
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        return delegate != null && delegate.isPackageInstalled(packageName);
    }

    @Override
    public boolean tryOpenUrl(Context context, String url, String refer) {
        return delegate != null && delegate.tryOpenUrl(context, url, refer);
    }


}
