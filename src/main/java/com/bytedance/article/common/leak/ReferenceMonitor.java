/*
 * Tracks objects that should soon become unreachable, such as destroyed activities, and reports
 * those that survive forced garbage collection. watch and watchWithKey wrap each object in a
 * KeyedWeakReference tied to refQueue and store it in sWatches. They then restart a 6-second
 * delayed message on a lazily started background handler. detectLeaks forces collection and drops
 * entries the queue reports as cleared, then marks every remaining entry analyzed and removes
 * collected or filtered ones. sWatches and the filter are shared state guarded by the class
 * monitor, and only a successful init turns on the rest.
 */
package com.bytedance.article.common.leak;

import android.app.Application;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.common.util.DeviceUtils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封装内存泄漏检测检测方法。
 *
 * 该类包含的方法可以将需要检测的对象加入到对象池中，并后台延迟启动泄漏检测方法，由于该方法调用了Java Runtime
 * 方法强制触发垃圾回收，所以要尽量在闲时调用。在不支持的机器上，该类会自行关闭，不再执行任何内存泄漏检测相关代码。
 *
 * 该类也支持设置{@link ObjectFilter}用于过滤已知的无法继续回收的对象。
 *
 * 调试模式下，该类会在每次检测后打印一份信息，用于检查
 */
public final class ReferenceMonitor {
    static final boolean DEBUG = Logger.debug();

    /**
     * Stays false on unsupported devices and before init; every public entry point checks it
     * before doing work.
     */
    private static final AtomicBoolean sEnabled = new AtomicBoolean(false);

    /**
     * Both are created only by init, so they stay null until then; removeClearedRefs checks for
     * that case.
     */
    static ReferenceQueue<Object> refQueue;
    static Set<KeyedWeakReference> sWatches;

    private static volatile HandlerThread sHandlerThread;
    private static volatile Handler sHandler;
    /**
     * Held weakly, so the filter stops applying once the caller no longer keeps it reachable.
     */
    private static WeakReference<ObjectFilter> sFilterRef;

    /**
     * 初始化该类
     */
    public static void init(Application application) {

        if (!DeviceUtils.isSupportedDevice()) {
            sEnabled.set(false);
            return;
        }

        // A repeated call after a successful init returns here, so the lifecycle watcher is
        // registered only once.
        if (sEnabled.get()) {
            return;
        }

        refQueue = new ReferenceQueue<>();
        sWatches = new HashSet<>();

        if (application != null) {
            // 启用Activity#Destroy监控
            application.registerActivityLifecycleCallbacks(new ActivityDestroyWatcher());
        }

        sEnabled.set(true);
    }

    /**
     * 将需要检测是否发生内存泄漏的对象加入监测范围。注意，内存泄漏只有在对象发生垃圾回收后才会
     * 被检测出来。
     */
    public static void watch(Object ref) {
        if (ref != null) {
            watchWithKey(ref, null);
        }
    }

    /**
     * 将需要检测是否发生内存泄漏的对象加入检测范围，并给定存储的key。注意，内存泄漏只有在对象发生垃圾回收后才会
     * 被检测出来。
     */
    public static void watchWithKey(Object ref, String key) {
        if (ref == null || !sEnabled.get() || !ensureHandlerThread()) {
            return;
        }

        // Without a key, one is built from the class name and hex hash, for example class a.b.Foo
        // with hashCode 255 gives "a.b.Foo@ff".
        key = TextUtils.isEmpty(key) ?
                ref.getClass().getName() + "@" + Integer.toHexString(ref.hashCode()) :
                key;

        removeClearedRefs();

        final KeyedWeakReference weakRef = new KeyedWeakReference(ref, key, refQueue);

        // cap the watch set at 30 entries by dropping one existing entry
        synchronized (ReferenceMonitor.class) {
            // The entry dropped is whichever the HashSet iterator yields first, not necessarily
            // the oldest, and clearing it keeps it from reaching refQueue.
            if (sWatches.size() >= 30) {
                Iterator<KeyedWeakReference> iter = sWatches.iterator();
                if (iter.hasNext()) {
                    iter.next().clear();
                    iter.remove();
                }
            }
            // Entries compare by key only, so adding a key already present keeps the old entry and
            // discards this one.
            sWatches.add(weakRef);
        }

        // Removing the pending message first restarts the delay, so message 1 fires 6000 ms after
        // the most recent watch rather than once per watch.
        sHandler.removeMessages(1);
        sHandler.sendEmptyMessageDelayed(1, 6000);

        if (DEBUG) {
            Logger.d("ReferenceMonitor", "add watch: " + weakRef);
        }
    }

    /**
     * 设置对象过滤器，用于过滤已知的内存泄漏
     */
    public static void setFilter(ObjectFilter filter) {
        if (sEnabled.get()) {
            sFilterRef = new WeakReference<>(filter);
        }
    }

    /**
     * 抓取堆栈信息，返回是否成功以及文件路径
     */
    public static Pair<Boolean, String> dumpHeap() {
        boolean succed = false;
        String result = StorageEnvironment.getExternalStoragePath() + "/reference_monitor.hprof";

        try {
            File f = new File(result);
            // An older dump at the same path is deleted before the new one is written.
            if (f.exists()) {
                f.delete();
            }

            Debug.dumpHprofData(result);
            succed = true;
        } catch (Throwable t) {
            // ignore
        }

        // Any failure, including an unusable storage path, yields false while still returning the
        // intended path.
        return Pair.create(succed, result);
    }

    /**
     * 获取已经参与过泄漏检测、但仍未被回收的对象。
     *
     * @return 对象列表
     */
    public static List<Object> getLeakedObjects() {
        final ArrayList<Object> result = new ArrayList<>();

        if (sEnabled.get()) {
            removeClearedRefs();

            synchronized (ReferenceMonitor.class) {
                for (KeyedWeakReference ref : sWatches) {
                    final Object obj = ref.get();
                    // Only objects that lived through at least one detectLeaks pass are reported;
                    // newly watched ones are skipped.
                    if (obj != null && ref.analyzed) {
                        result.add(obj);
                    }
                }
            }
        }

        return result;

    }

    /**
     * Returns false when disabled, so callers never touch sHandler before it exists.
     */
    static synchronized boolean ensureHandlerThread() {
        if (!sEnabled.get()) {
            return false;
        }

        if (sHandlerThread == null) {
            // watch lazy, create handler thread lazy.
            synchronized (ReferenceMonitor.class) {
                if (sHandlerThread == null) {
                    HandlerThread thread = new HandlerThread("ReferenceMonitor-Thread");
                    thread.start();

                    // sHandler is assigned before sHandlerThread, so once another thread sees a non-null
                    // sHandlerThread, sHandler is already set.
                    sHandler = new ReferenceMonitorHandler(thread.getLooper());
                    sHandlerThread = thread;
                }
            }
        }

        return true;
    }

    static void detectLeaks() {
        if (!sEnabled.get()) {
            return;
        }

        // Collection is requested, then pending finalizers run, with a wait after each, so weak
        // references to unreachable objects get cleared and queued before the set is examined.
        Runtime.getRuntime().gc();

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

        System.runFinalization();

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

        // Drops entries whose referents the queue already reports as collected.
        removeClearedRefs();

        synchronized (ReferenceMonitor.class) {
            if (sWatches.isEmpty()) {
                return;
            }

            final ObjectFilter filter = sFilterRef != null ? sFilterRef.get() : null;

            // remove collected or filtered objects, keep the leaked ones.
            for (Iterator<KeyedWeakReference> it = sWatches.iterator(); it.hasNext(); ) {
                KeyedWeakReference ref = it.next();

                // make them known that, i have involved in one of this memory detections!
                ref.analyzed = true;

                final Object obj = ref.get();
                // Entries that still hold an object and are not ignored by the filter stay in the
                // set as suspected leaks.
                if (obj == null || (filter != null && filter.shouldIgnore(obj))) {
                    it.remove();
                    continue;
                }
            }

            if (DEBUG) {
                Logger.d("ReferenceMonitor", "==========================================");
                Logger.d("ReferenceMonitor", "leak analysis, leak refs: " + sWatches);
            }
        }

    }

    /**
     * Uses the same class monitor as the synchronized blocks above, so draining the queue never
     * interleaves with iteration over sWatches.
     */
    static synchronized void removeClearedRefs() {
        if (refQueue == null || sWatches == null) {
            return;
        }

        KeyedWeakReference ref;
        while ((ref = (KeyedWeakReference) refQueue.poll()) != null) {
            // Removal matches by key, through KeyedWeakReference.equals.
            sWatches.remove(ref);
            if (DEBUG) {
                Logger.d("ReferenceMonitor", "remove weak ref: " + ref);
            }
        }
    }

    /**
     * Weak reference labelled with a key; analyzed turns true once a detectLeaks pass has examined
     * it.
     */
    static final class KeyedWeakReference extends WeakReference<Object> {
        public final String key;
        public boolean analyzed;

        KeyedWeakReference(Object referent, String key, ReferenceQueue<Object> q) {
            super(referent, q);
            // A null key becomes empty, so hashCode and equals never see null.
            this.key = key != null ? key : "";
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object that) {
            return that != null && that instanceof KeyedWeakReference &&
                    TextUtils.equals(((KeyedWeakReference) that).key, key);
        }

        @Override
        public String toString() {
            // get() returns null here once the object has been collected.
            return "KeyedWeakReference{key = " + key + ", ref = " + get() + "}";
        }
    }

    /**
     * 用于过滤无检测意义的监测对象
     */
    public interface ObjectFilter {
        /**
         * Returning true removes the object from the watch set during detection.
         */
        boolean shouldIgnore(Object o);
    }
}
