/*
 * Queues background downloads that cache the start of a file ahead of playback. preload encodes
 * the id, skips ids already queued and files already holding minSize bytes, and submits a
 * DownloadTask capped at minSize to a small thread pool. The pool's queue hands out the newest
 * task first, so the latest request starts before older waiting ones. The tasks map holds each id
 * from submission until PreloadFinishHandler removes it when the task ends, and it is guarded by
 * its own lock.
 */
package com.ralvotix.proxyserver;

import android.text.TextUtils;

import com.ralvotix.proxyserver.util.ProxyUtils;
import com.ralvotix.proxyserver.util.UrlEncoder;
import com.ralvotix.proxyserver.cache.FileCache;
import com.ralvotix.proxyserver.header.HeaderStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件预加载
 */
public class Preloader {

    private static volatile Preloader instance;
    private volatile FileCache cache;
    private volatile HeaderStore index;
    /**
     * Also passed to each task as its expectedSize, so a preload stops at 163840 bytes by default.
     */
    private volatile int minSize = 160 * 1024;

    /**
     * Keyed by encoded id; every access is synchronized on the map itself.
     */
    final Map<String, DownloadTask> tasks = new HashMap<>();
    private final DownloadTask.PreloadListener taskListener =  new PreloadFinishHandler(this);

    private final StackBlockingDeque<Runnable> queue = new StackBlockingDeque<>();
    private final ExecutorService executor;

    private Preloader() {
        executor = createExecutor(queue);
    }

    void setCache(FileCache cache) {
        this.cache = cache;
    }

    void setIndex(HeaderStore index) {
        this.index = index;
    }

    /**
     * 当已缓存的数据大小大于等于该值时不再进行预加载。
     * 默认为 160k，合法的范围为 >0 && < 10M。
     */
    public void setMinSize(int minSize) {
        // Values outside the range, such as 0 or 10485760, are ignored and the old size stays.
        if (minSize > 0 && minSize < 10 * 1024 * 1024) {
            this.minSize = minSize;
        }
    }

    public static Preloader getInstance() {
        if (instance == null) {
            synchronized (Preloader.class) {
                if (instance == null) {
                    instance = new Preloader();
                }
            }
        }
        return instance;
    }

    /**
     * 预加载文件，异步执行。
     * @param url     文件唯一 id
     * @param urlList 文件地址 list
     */
    public void preload(String url, String... urlList) {
        // Returns silently until CacheConfig.init has set cache and index, and on empty input.
        if (cache == null || index == null || TextUtils.isEmpty(url) || urlList == null
                || urlList.length <= 0) {
            return;
        }
        // The id is encoded before use, so the map key, the cache file and the stats tag all
        // agree.
        url = UrlEncoder.encode(url);
        synchronized (tasks) {
            // An id that is already queued or downloading is not queued again.
            if (tasks.containsKey(url)) {
                return;
            }
        }
        File file = cache.peekFile(url);
        // A missing file, or one shorter than minSize, is downloaded, and the download resumes
        // from the file's current length.
        if (file != null && file.length() >= minSize) {
            return;
        }
        // The tag must match the string PreloadFinishHandler builds, because it closes this stats
        // entry.
        String tag = "TAG_PROXY_Preloader" + url;
        ProxyStats.create(tag);
        ProxyStats.setType(tag, 1);
        DownloadTask task = new DownloadTask(url, tag, ProxyUtils.toUrlList(urlList), cache,
                index, minSize, taskListener);
        synchronized (tasks) {
            tasks.put(url, task);
        }
        executor.execute(task);
    }

    private static ExecutorService createExecutor(BlockingQueue<Runnable> queue) {
        final int MAX_THREADS = 4;
        // Pool size is the CPU count clamped to 1..4, e.g. 8 CPUs give 4 threads and 2 CPUs give
        // 2.
        int cpuCount = ProxyUtils.getCpuCount();
        int threadCount;
        if (cpuCount < 1) {
            threadCount = 1;
        } else if (cpuCount > MAX_THREADS) {
            threadCount = MAX_THREADS;
        } else {
            threadCount = cpuCount;
        }
        // Core and maximum sizes are equal and the deque has no set capacity, so extra tasks wait
        // in the queue instead of starting threads; idle threads exit after 60 s.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threadCount, threadCount, 60L,
                TimeUnit.SECONDS, queue, new PreloadThreadFactory());
        // 允许 core thread 释放
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * ThreadPoolExecutor enqueues through offer, so routing offer to offerFirst makes the queue
     * LIFO: with tasks A then B waiting, B runs first.
     */
    private static final class StackBlockingDeque<T> extends LinkedBlockingDeque<T> {

        @Override
        public boolean offer(T object) {
            return super.offerFirst(object);
        }

        @Override
        public boolean offer(T object, long timeout, TimeUnit unit)
                throws InterruptedException {
            return super.offerFirst(object, timeout, unit);
        }
    }
}
