/*
 * Operations an ad implementation offers the app: availability and per-type checks, package checks
 * and downloads, opening URLs and schemes, show times, URL preloading, a timeout, cache keys and
 * exception handling. AdDelegate implements it by forwarding to an installed instance.
 */
package com.ss.android.ad;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.util.DownloadCallback;
import com.bytedance.frameworks.baselib.network.http.util.DownloadFileTooLargeException;
import com.bytedance.frameworks.baselib.network.http.util.DownloadTaskInfo;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public interface AdService {

	boolean isAvailable();

	boolean isEnabled(int type);

	boolean isPackageInstalled(String packageName);

	/**
	 * Declared to throw, so callers must handle a file judged too large or an I/O failure.
	 */
	boolean downloadPackage(Context context, int flags, String url, String name, String md5, String param,
							String adid, DownloadCallback<String> sizeFuture, DownloadTaskInfo taskInfo) throws DownloadFileTooLargeException, IOException;

	long startDownload(String url, String adid, Context context,
					   boolean skipWifiCheck, boolean queue, boolean guessTitle, boolean ignoreDialog,
					   JSONObject eventExtraLog);

	boolean tryOpenUrl(Context context, String url, String refer);

	boolean tryOpenSchema(Context context, String url, String refer);

	long getLastShowTime();

	long getNextShowTime();

	void preloadUrls(List<String> urls, Context context);

	void setTimeout(long timeout);

	String getCacheKey(String url);

	int handleException(Context context, Throwable e);
}
