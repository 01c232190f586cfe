/*
 * Runs one plugin download on an AsyncTask background thread. The first DownloadRequest's URL is
 * fetched with OkHttp into a temp file in the save directory, named from the URL's MD5; the fetch
 * resumes from the temp file's current length through a Range header, and the file is renamed to
 * the requested name once its length matches the server's total. Two static queues, shared by all
 * instances and guarded by a static lock, track requests that are running and those still pending,
 * and a request equal to a running one is turned away. Skip conditions and a Wi-Fi check run
 * first, and the listener hears of start, success or error.
 */
package com.ss.android.saveu.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

import com.bytedance.common.utility.Md5Util;
import com.bytedance.frameworks.baselib.network.http.UserAgentProvider;
import com.ss.android.saveu.PluginConfigManager;
import com.ss.android.saveu.PluginStatus;

public class DownloadTask extends AsyncTask<DownloadRequest, Integer, Integer> {
    /**
     * Requests currently downloading; created lazily under the lock, with each request removed
     * whether its download succeeded or failed.
     */
    private static Queue<DownloadRequest> runningTasks;
    /**
     * Requests that got past the skip conditions; each is added once and removed only after a
     * successful download, so failed or Wi-Fi-blocked requests remain.
     */
    private static Queue<DownloadRequest> pendingTasks;
    private static final String TAG = DownloadTask.class.getSimpleName();
    private static Object lock = new Object();
    protected Context context;
    /**
     * A new policy per task instance, so the retry count starts at zero for each DownloadTask.
     */
    private RetryPolicy retryPolicy;

    @Override
    protected Integer doInBackground(DownloadRequest... params) {
        return doDownload(params);
    }

    public DownloadTask(Context context) {
        this.context = context;
        this.retryPolicy = new DefaultRetryPolicy();
    }

    /**
     * Returns -1 for missing or invalid input, 1 when skipped (already running, a condition says
     * skip, or Wi-Fi required but absent), and 0 once a download was attempted, whether or not it
     * succeeded; the outcome itself reaches callers only through the listener.
     */
    protected Integer doDownload(DownloadRequest... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return -1;
        }

        DownloadRequest request = params[0];

        if (TextUtils.isEmpty(request.getUrl()) || TextUtils.isEmpty(request.getSavePath())) {
            return -1;
        }

        // check if task running
        synchronized (lock) {
            if (runningTasks == null) {
                runningTasks = new LinkedList<DownloadRequest>();
            }

            // An early check before conditions and the network are consulted; it is repeated just
            // before adding, since another task may start an equal request in between.
            if (runningTasks.contains(request)) {
                return 1;
            }
        }

        List<DownloadCondition> downloadConditions = request.getConditions();
        if (downloadConditions != null && downloadConditions.size() > 0) {
            for (DownloadCondition condition : downloadConditions) {
                if (condition.shouldSkip()) {
                    return 1;
                }
            }
        }

        synchronized (lock) {
            if (pendingTasks == null) {
                pendingTasks = new LinkedList<DownloadRequest>();
            }
            if (!pendingTasks.contains(request)) {
                pendingTasks.add(request);
            }
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        try {
            ni = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True only on Wi-Fi, so mobile data counts as not connected here; the same flag is passed
        // to writeResponse as checkRange.
        boolean isConnected = ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;

        boolean checkWifiOnly = request.isWifiOnly();
        if (!isConnected && checkWifiOnly) {
            // don't download
            return 1;
        }

        // Checking and adding in one synchronized block means two tasks for equal requests cannot
        // both proceed.
        synchronized (lock) {
            if (runningTasks.contains(request)) {
                return 1;
            }
            runningTasks.add(request);
        }

        DownloadListener listener = request.getListener();
        if (listener != null) {
            listener.onStart();
        }

        boolean success = false;
        try {
            // The temp name depends only on the URL (its MD5 hex plus .tmp), so later attempts for
            // the same URL continue the same file; download_start is reported only while no
            // partial file exists.
            String tempName = Md5Util.md5Hex(request.getUrl().getBytes()) + ".tmp";
            File tempFile = new File(request.getSavePath(), tempName);
            if (tempFile != null && !tempFile.exists()) {
                reportEvent(request.getFileName(), "download_start");
            }
            Response httpResponse = executeRequest(request);
            success = writeResponse(request, httpResponse, isConnected);
        } catch (Exception e) {}

        synchronized (lock) {
            // Removed before the listener is called, so the request no longer counts as running at
            // that point.
            runningTasks.remove(request);
        }
        if (success) {
            reportEvent(request.getFileName(), "download_success");
            synchronized (lock) {
                if (pendingTasks != null && pendingTasks.contains(request)) {
                    pendingTasks.remove(request);
                }
            }
            if (listener != null) {
                listener.onSuccess(new File(request.getSavePath(), request.getFileName()));
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "network / io exception");
            }
        }
        return 0;
    }

    /**
     * Creates the save directory and an empty temp file when they are missing, so the length is 0
     * on a first attempt; returns null for an empty URL or path, or on any I/O failure.
     */
    private File getTempFile(DownloadRequest request) {
        if (TextUtils.isEmpty(request.getUrl()) || TextUtils.isEmpty(request.getSavePath())) {
            return null;
        }
        try {
            String tempName = Md5Util.md5Hex(request.getUrl().getBytes()) + ".tmp";
            File tempFile = new File(request.getSavePath(), tempName);
            if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new client and request on every attempt, so each retry recomputes the Range start
     * from the temp file's current length: 1000 bytes on disk give bytes=1000-. Only
     * SocketTimeoutException and ConnectTimeoutException are retried, and other exceptions
     * propagate; once the policy refuses, the loop ends and null is returned, which writeResponse
     * treats as a failure.
     */
    private Response executeRequest(DownloadRequest request) throws IOException {
        Response response = null;
        boolean shouldRetry = true;
        do {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            builder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            builder.followRedirects(true);

            OkHttpClient client = builder.build();
            long startPosition = 0;
            File tempFile = getTempFile(request);
            if (tempFile != null) {
                startPosition = tempFile.length();
            }
            // resume from what is already in the temp file
            Request.Builder recBuilder = new Request.Builder()
                    .addHeader("Range", "bytes=" + startPosition + "-")
                    .url(request.getUrl());

            String user_agent = UserAgentProvider.getUserAgent();
            if (!TextUtils.isEmpty(user_agent)) {
                recBuilder.header("User-Agent", user_agent + " okhttp/3.4.1.4");
            }

            Call call = client.newCall(recBuilder.build());
            try {
                response = call.execute();
                break;
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                    try {
                        retryPolicy.retry();
                    } catch (DownloadRetryException drex) {
                        shouldRetry = false;
                    }
                } else {
                    // need handle other exception
                    throw e;
                }
            }
        } while (shouldRetry);

        return response;
    }

    private boolean writeResponse(DownloadRequest request, Response response, boolean checkRange) {
        // success == true if saveFile successfully
        boolean success = false;
        // 200 carries the whole file and 206 a partial range; any other code only closes the body
        // and fails.
        if (response != null && (response.code() == 200 || response.code() == 206)) {
            ResponseBody entity = response.body();
            if (entity != null) {
                InputStream in = null;
                long contentLength = -1;
                int bytesCopied = 0;
                RandomAccessFile raf = null;
                try {
                    in = entity.byteStream();
                    // For Content-Range bytes 1000-4999/5000, the total after the slash, 5000,
                    // becomes contentLength; without that header the body's declared length is
                    // used.
                    String range = response.header("Content-Range");
                    if (!TextUtils.isEmpty(range)) {
                        int index = range.indexOf("/");
                        if (index != -1) {
                            String totalInfo = range.substring(index + 1);
                            contentLength = Long.parseLong(totalInfo);
                        }
                    } else {
                        contentLength = entity.contentLength();
                    }
                    // Capped at Integer.MAX_VALUE, the largest value the int bytesCopied counter
                    // can reach.
                    if (contentLength > Integer.MAX_VALUE) {
                        contentLength = Integer.MAX_VALUE;
                    }
                    File tempFile = getTempFile(request);
                    if (tempFile != null) {
                        raf = new RandomAccessFile(tempFile, "rw");
                        // A 200 response restarts from scratch, so the temp file is truncated; for
                        // 206, writing continues after the bytes already there.
                        if (response.code() == 200) {
                            raf.setLength(0);
                        }
                        raf.seek(tempFile.length());
                    } else {
                        return false;
                    }

                    byte[] buffer = new byte[4096];
                    int length = 0;
                    while ((length = in.read(buffer)) != -1) {
                        bytesCopied += length;
                        raf.write(buffer, 0, length);
                        updateProgress(request.getFileName(), bytesCopied, contentLength);

                        // bytesCopied counts only this response's bytes, while contentLength may
                        // be the whole file's size, so for a resumed 206 the loop usually ends at
                        // end of stream.
                        if (bytesCopied >= contentLength) {
                            break;
                        }
                    }
                    // 1000 bytes already on disk plus 4000 received, against a total of 5000, give
                    // a 5000-byte file that is renamed to the final name; any other length returns
                    // false and keeps the temp file for a later resume.
                    if (tempFile.length() == contentLength) {
                        if (tempFile.renameTo(new File(request.getSavePath(), request.getFileName()))) {
                            success = true;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    Log.d(TAG, request.getUrl() + "download fail");
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } else if (response != null && response.body() != null) {
            response.body().close();
        }
        return success;
    }

    private void reportEvent(String fileName, String event) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(event)) {
            return;
        }
        // The event key drops a .jar suffix and turns dots into underscores, so my.plugin.jar
        // becomes my_plugin.
        String key = stripJarSuffix(fileName);
        key = key.replaceAll("\\.", "_");
        if (PluginConfigManager.getInstance(context).getListener() != null) {
            PluginConfigManager.getInstance(context).getListener().onEvent(context, key, event, 0, 0, null);
        }
    }

    private void updateProgress(String key, long run, long max) {
        int percent = (int) ((run * PluginStatus.PROGRESS_MAX) / max);
        if (percent < PluginStatus.STATE_NONE) {
            percent = PluginStatus.STATE_NONE;
        } else if (percent >= PluginStatus.PROGRESS_MAX) {
            percent = PluginStatus.PROGRESS_NEAR_MAX;
        }
    }

    private String stripJarSuffix(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        if (pluginName.endsWith(".jar")) {
            // Cuts at the first occurrence of .jar, so a.jar.jar becomes a.
            return pluginName.substring(0, pluginName.indexOf(".jar"));
        }
        return pluginName;
    }

}
