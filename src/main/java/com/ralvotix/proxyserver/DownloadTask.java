/*
 * Downloads one resource into its cache file, resuming from the file's current length and trying
 * each source URL in order, two attempts each, until an attempt completes or the task is
 * cancelled. Bytes are written straight into the file after the existing data. On the first good
 * response the MIME type and length are saved as a header, so later runs can tell when the file is
 * complete. Byte, request and minimum-speed counters go to ProxyStats each time the active call is
 * cancelled. run does this when it ends, then marks the task finished and notifies the listener.
 */
package com.ralvotix.proxyserver;

import android.os.SystemClock;
import android.text.TextUtils;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ralvotix.proxyserver.util.ProxyUtils;
import com.ralvotix.proxyserver.cache.FileCache;
import com.ralvotix.proxyserver.header.CacheHeader;
import com.ralvotix.proxyserver.header.HeaderStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class DownloadTask extends BaseTask implements Runnable {

    private final FileCache cache;
    private final HeaderStore index;
    /**
     * Byte limit for the file; zero or less means download to the end of the stream.
     */
    private final int expectedSize;
    protected final String url;
    private final List<String> urls;
    private final String tag;

    /**
     * Call in flight, kept so that cancel on another thread can abort it.
     */
    private volatile Call activeCall;

    // 用于记录请求情况
    private final AtomicInteger bytesReceived = new AtomicInteger();
    private final AtomicInteger requestCount  = new AtomicInteger();
    private final PreloadListener listener;
    /**
     * Lowest throughput, in KB/s, seen over any window of at least one second; -1 until the first
     * such window.
     */
    private volatile float minSpeed = -1f;

    /**
     * Set by run from tryAllUrls: true when the file completed or the task was cancelled, false
     * only when every URL ran out of attempts.
     */
    protected volatile boolean success;

    /**
     * @param urls  所有源站 url
     * @param expectedSize  期望看到的大小，当缓存大小达到该值时终止缓存
     */
    public DownloadTask(String url, String tag, List<String> urls, FileCache cache,
            HeaderStore index, int expectedSize, PreloadListener listener) {
        // Null or empty arguments are rejected; listener alone may be null.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tag) || urls == null || urls.isEmpty()
                || cache == null || index == null) {
            throw new IllegalArgumentException("argument can't be empty!");
        }
        this.url = url;
        this.tag = tag;
        this.urls = urls;
        this.cache = cache;
        this.index = index;
        this.expectedSize = expectedSize;
        this.listener = listener;
    }

    @Override
    public void run() {
        // cancelCall reports stats and aborts any lingering call before finish. Bytes are reset on
        // each report, so a cancel followed by this report does not count them twice.
        success = tryAllUrls();
        cancelCall();
        finish();
        if (listener != null) {
            listener.onFinished(url);
        }
    }

    private void reportStats() {
        // getAndSet(0) sends only the bytes received since the last report; requestCount is read
        // without a reset because it is set, not added.
        ProxyStats.addDownBytes(tag, bytesReceived.getAndSet(0));
        ProxyStats.setDownloadTimes(tag, requestCount.getAndAdd(0));
        ProxyStats.recordMinSpeed(tag, minSpeed);
    }

    private boolean tryAllUrls() {
        String turl;
        final int size = urls.size();
        for (int i = 0; i < size; i++) {
            if (isCancelled()) {
                return true;
            }
            turl = urls.get(i);
            // URLs that failed earlier in this task are skipped.
            if (isFailed(turl)) {
                continue;
            }
            // 对每个 url 重试一次
            final int retry = 2;
            for (int j = 0; j < retry; j++) {
                if (isCancelled()) {
                    return true;
                }
                // A response that marked the URL failed ends its retries here. An IOException, or
                // a successful status with no body, leaves the URL unmarked, so it gets its second
                // try.
                if (isFailed(turl)) {
                    break;
                }
                try {
                    int ret = download(turl);
                    if (ret != 1) { // 成功或取消
                        return true;
                    }
                } catch (IOException e) {
                    if (e instanceof SocketTimeoutException) {
                        ProxyStats.recordTimeoutError(tag);
                    } else if (e instanceof UnknownHostException) {
                        ProxyStats.recordUnknownHostError(tag);
                    } else if (e instanceof SocketException) {
                        ProxyStats.recordSocketError(tag);
                    }
                }
            }
        }
        // Reached only when every URL was marked failed or used both attempts.
        return false;
    }

    /**
     * @return 0 已下载完，1 出错, 2 取消
     */
    private int download(String turl) throws IOException {
        // The file is keyed by the task's url, not the source turl, so every source writes into
        // the same file.
        File file = cache.getFile(url);
        long offset = file.length();
        // 已缓存到期望大小则不进行后续操作
        if (expectedSize > 0 && offset >= expectedSize) {
            return 0;
        }
        CacheHeader cacheHeader = index.findHeader(url);
        // A saved header with a known length also marks the file as complete.
        if (cacheHeader != null && offset >= cacheHeader.contentLength) {
            return 0;
        }
        requestCount.incrementAndGet();
        // The Range value comes from the resume offset and expectedSize; if it is empty, no Range
        // header is sent.
        Request request = buildRequest(turl, (int) offset, expectedSize);
        // activeCall is set before the cancel check, so a concurrent cancel either is seen here or
        // finds the call and aborts it.
        Call call = activeCall = CacheConfig.getClient().newCall(request);
        if (isCancelled()) {
            return 2;
        }
        Response response = call.execute();
        if (response == null) {
            addFailed(turl);
            return 1;
        }

        // 请求失败
        if (!response.isSuccessful()) {
            StringBuilder errorMsg = new StringBuilder(String.valueOf(response.code()));
            if (!TextUtils.isEmpty(response.message())) {
                errorMsg.append(",");
                errorMsg.append(response.message());
            }
            String range = request.header("Range");
            if (!TextUtils.isEmpty(range)) {
                errorMsg.append(",");
                errorMsg.append(range);
            }
            int errorCode = response.code();
            ProxyStats.addErrorCode(tag, errorCode);
            addFailed(turl);
            if (response.body() != null) {
                response.body().close();
            }
            return 1;
        }
        if (response.body() == null) {
            return 1;
        }
        // A response that ProxyUtils rejects also marks the URL failed.
        if (!ProxyUtils.isResponseValid(response)) {
            addFailed(turl);
            response.body().close();
            return 1;
        }

        RandomAccessFile raf = null;
        InputStream in = null;
        try {
            // Mode rwd writes each chunk of content synchronously to the device.
            raf = new RandomAccessFile(file, "rwd");
            // Seeking to the old length appends the new bytes after the cached ones, which matches
            // the ranged request.
            raf.seek(offset);
            // The header is saved before any body bytes are read, and only if none exists for url.
            saveMetadata(response);
            in = response.body().byteStream();
            int n;
            byte[] buf = new byte[8192];
            int length = (int) offset;
            int readBytes = 0;
            long begin = SystemClock.elapsedRealtime();
            long current;
            while ((n = in.read(buf)) >= 0) {
                readBytes += n;
                current = SystemClock.elapsedRealtime();
                // A window of at least one second yields a speed, e.g. 307200 bytes in 1500 ms is
                // 300 KB / 1.5 s = 200 KB/s; minSpeed keeps the lowest such speed.
                if (current - begin >= 1000) {
                    float speed = readBytes / 1024f / ((current - begin) / 1000f);
                    if (minSpeed <= 0) {
                        minSpeed = speed;
                    } else {
                        minSpeed = Math.min(minSpeed, speed);
                    }
                    begin = current;
                    readBytes = 0;
                }
                // Cancel is checked before and after each write, so a cancelled task stops within
                // one 8 KB buffer.
                if (isCancelled()) {
                    return 2;
                }
                if (n > 0) {
                    raf.write(buf, 0, n);
                    length += n;
                    bytesReceived.addAndGet(n);
                }
                if (isCancelled()) {
                    return 2;
                }
                // 已下载到期望大小时停止
                if (expectedSize > 0 && length >= expectedSize) {
                    return 0;
                }
            }
            // The end of the stream counts as complete.
            return 0;
        } finally {
            // Both streams are closed on every return path, including cancel and exceptions.
            ProxyUtils.closeQuietly(in);
            ProxyUtils.closeQuietly(raf);
        }
    }

    private void saveMetadata(Response response) {
        // Only the first response for a url stores a header. An unsupported MIME type or an
        // unknown length stores none, so the completeness check on the header never applies.
        if (index.findHeader(url) == null) {
            String mimeType = response.header("Content-Type", null);
            int contentLength = ProxyUtils.contentLength(response);
            // save cacheHeader
            if (ProxyUtils.isSupportedMime(mimeType) && contentLength > 0) {
                CacheHeader cacheHeader = new CacheHeader(url, mimeType, contentLength);
                index.saveHeader(cacheHeader);
            }
        }
    }

    private Request buildRequest(String url, int offset, int expectedSize) {
        String rangeValue = ProxyUtils.buildRange(offset, expectedSize);
        Request.Builder builder = new Request.Builder().url(url)
                .cacheControl(CacheControl.FORCE_NETWORK);
        if (!TextUtils.isEmpty(rangeValue)) {
            builder.header("Range", rangeValue);
        }
        return builder.build();
    }

    @Override
    public void cancel() {
        super.cancel();
        cancelCall();
    }

    private void cancelCall() {
        reportStats();
        // Reading the volatile field once into a local keeps the null check and the cancel on the
        // same call.
        Call call = activeCall;
        activeCall = null;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * run calls this once on the worker thread when the task ends, whatever the outcome.
     */
    public interface PreloadListener {
        void onFinished(String url);
    }
}
