/*
 * Indexes the files of one directory in an access-ordered map and trims it back to a fraction of
 * maxSize once the total grows past it. The constructor queues a scan on a one-thread executor
 * that loads existing files and schedules a trim. getFile, setMaxSize and the scan each push back
 * a single trim posted on the main thread's Handler ten seconds after the latest call; when it
 * fires, TrimScheduler moves the trim itself onto the executor. retain and release keep reference
 * counts that trim consults, so a file stays on disk while its count is above zero.
 */
package com.ralvotix.proxyserver.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A cache of the files in a directory. When the total file size exceeds {@code maxSize} bytes, the least recently
 * used files that are not retained are deleted.
 */
public class LruFileCache implements FileCache {

    private final File dir;
    /**
     * Access order (the true flag) moves an entry to the end on every get or put, so iteration
     * starts with the least recently used file.
     */
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>(0, 0.75f, true);
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private final Set<CacheListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<CacheListener, Boolean>());
    /**
     * 100 MiB; a trim deletes nothing unless the total exceeds this.
     */
    private volatile long maxSize = 100 * 1024 * 1024;
    /**
     * Fraction of maxSize a trim shrinks to; 0.5 with the default limit gives 50 MiB.
     */
    private volatile float trimRatio = 0.5f;
    private final UsageTracker usage = new UsageTracker();

    /**
     * Core size 0 with at most one thread, so scans and trims run one at a time in queue order;
     * with one running and two queued, further tasks go to CacheRejectHandler.
     */
    final Executor executor = new ThreadPoolExecutor(0, 1, // Limit the thread number to 1.
            60, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(LruFileCache.TASK_OVERFLOW_LIMIT),
            new CacheThreadFactory(LruFileCache.this),
            new CacheRejectHandler(LruFileCache.this));

    private final Runnable trimTask = new TrimScheduler(LruFileCache.this);
    /**
     * Bound to the main looper, so scheduleTrim's delay works whichever thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LruFileCache(File dir) throws IOException {
        // The directory must already exist; nothing here creates it.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            throw new IOException("dir error!");
        }
        this.dir = dir;
        // Loading runs asynchronously, so until the scan finishes peekFile can miss files that are
        // already on disk.
        executor.execute(new ScanTask(LruFileCache.this));
    }

    public void addListener(CacheListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }


    final void loadFiles() {
        writeLock.lock();
        try {
            // Only regular files are indexed, keyed by name, and subdirectories are skipped; a
            // null from listFiles leaves the map unchanged.
            File[] files = this.dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        this.files.put(keyOf(file), file);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
        // Scheduled after the lock is released, so a directory that is already over the limit gets
        // trimmed.
        scheduleTrim();
    }

    /**
     * 设置缓存大小
     * @param maxSize 单位字节数
     */
    public void setMaxSize(long maxSize) {
        // A smaller limit takes effect at the next trim, ten seconds later, not at once.
        this.maxSize = maxSize;
        scheduleTrim();
    }

    private void scheduleTrim() {
        // Removing the pending post first debounces trims: calls at 0 s and 4 s lead to one trim
        // at 14 s.
        handler.removeCallbacks(trimTask);
        handler.postDelayed(trimTask, 10000);
    }

    @Override
    public void retain(String key) {
        // Null or empty keys are ignored.
        if (!TextUtils.isEmpty(key)) {
            this.usage.increment(key);
        }
    }

    @Override
    public void release(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.usage.decrement(key);
        }
    }

    @Override
    public File getFile(String key) {
        File value;
        // Even a get reorders an access-ordered LinkedHashMap, so lookups take the write lock.
        writeLock.lock();
        value = files.get(key);
        writeLock.unlock();
        if (value == null) {
            // Only a File path is built; nothing is created on disk here.
            value = new File(this.dir, key);
            writeLock.lock();
            // The lock was released between lookup and insert, so the key is checked again; if
            // another thread added it meanwhile, its File is returned and listeners are not told
            // twice.
            File existing = files.get(key);
            if (existing == null) {
                files.put(key, value);
            }
            writeLock.unlock();
            if (existing != null) {
                return existing;
            }
            // Listeners run outside the lock, on the caller's thread, once per newly added key.
            for (CacheListener listener : this.listeners) {
                listener.onFileAdded(key);
            }
            scheduleTrim();
        }
        return value;
    }

    @Override
    public File peekFile(String key) {
        File value = null;
        // tryLock means this never blocks: while another thread holds the lock it returns null
        // even for a known key, and unlike getFile it never adds an entry.
        if (writeLock.tryLock()) {
            value = files.get(key);
            writeLock.unlock();
        }
        return value;
    }

    final void trim() {
        HashSet<String> removedKeys = new HashSet<>();
        writeLock.lock();
        try {
            long cacheSize = 0;
            for (Entry<String, File> entry : files.entrySet()) {
                cacheSize += entry.getValue().length();
            }
            // The finally block still releases the lock on this early return.
            if (cacheSize <= maxSize) { // No need to trim.
                return;
            }
            // Example: maxSize 100 and files of 60, 50 and 30 bytes, least recent first; the total
            // 140 exceeds 100, the target is 50, deleting 60 leaves 80, deleting 50 leaves 30, and
            // the loop stops keeping the 30-byte file.
            long expectedSize = (long) (maxSize * trimRatio);
            //得到访问顺序的集合
            Set<Entry<String, File>> set = files.entrySet();
            for (Entry<String, File> entry : set) {
                File file = entry.getValue();
                // Entries whose file is gone are dropped from the index; File.length already
                // counted them as 0.
                if (file == null || (!file.exists())) {
                    removedKeys.add(entry.getKey());
                } else if (!usage.isInUse(keyOf(file))) {
                    long len = file.length();
                    if (file.delete()) {
                        cacheSize -= len;
                        removedKeys.add(entry.getKey());
                    }
                }
                if (cacheSize <= expectedSize) {
                    break;
                }
            }
            // Keys are removed after the loop because removing while iterating the entry set would
            // throw ConcurrentModificationException.
            for (String key : removedKeys) {
                files.remove(key);
            }
        } finally {
            writeLock.unlock();
        }
        // Listeners are notified after the lock is released, on the executor thread.
        for (String key : removedKeys) {
            for (CacheListener listener : listeners) {
                listener.onFileRemoved(key);
            }
        }
    }


    /**
     * Scanned files and getFile entries share this key as long as keys are plain file names.
     */
    private String keyOf(File file) {
        return file.getName();
    }

    /**
     * Queue capacity of the executor.
     */
    private static final int TASK_OVERFLOW_LIMIT = 2;

    /**
     * Reference counts per key; a key is present only while its count is at least one.
     */
    private static final class UsageTracker {
        private final Map<String, Integer> counts = new HashMap<>();

        synchronized void increment(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer count = counts.get(key);
                if (count == null) {
                    counts.put(key, 1);
                } else {
                    counts.put(key, count + 1);
                }
            }
        }

        synchronized void decrement(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer count = counts.get(key);
                if (count != null) {
                    // Reaching zero removes the key so isInUse turns false; a decrement for an
                    // unknown key does nothing, so counts never go negative.
                    if (count == 1) {
                        counts.remove(key);
                    } else {
                        counts.put(key, count - 1);
                    }
                }
            }
        }

        synchronized boolean isInUse(String key) {
            boolean result = false;
            if (!TextUtils.isEmpty(key)) {
                result = counts.containsKey(key);
            }
            return result;
        }

    }

    /**
     * Called from the thread of getFile for additions and from the executor thread for removals.
     */
    public interface CacheListener {
        void onFileAdded(String key);

        void onFileRemoved(String key);
    }

}
