package com.ss.android.common;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of the app's API requests: a task that runs once on a pooled worker thread, named
 * after the request, with the helpers that read the server's JSON answers.
 */
public abstract class DetailEventUtils implements Runnable {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiThread-" + sCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String name;

    private final IRequest.Priority priority;

    private volatile boolean canceled;

    public DetailEventUtils() {
        this(null, null);
    }

    public DetailEventUtils(String name) {
        this(name, null);
    }

    public DetailEventUtils(IRequest.Priority priority) {
        this(null, priority);
    }

    public DetailEventUtils(String name, IRequest.Priority priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    /**
     * Runs the request on a worker thread; the thread takes the request's name while it runs,
     * and a lower priority for the requests marked low.
     */
    public void start() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                int oldPriority = thread.getPriority();
                if (name != null) {
                    thread.setName(name);
                }
                if (priority != null && "LOW".equals(priority.name())) {
                    thread.setPriority(Thread.MIN_PRIORITY);
                }
                try {
                    // a request canceled before its turn doesn't run
                    if (!canceled) {
                        DetailEventUtils.this.run();
                    }
                } finally {
                    thread.setName(oldName);
                    thread.setPriority(oldPriority);
                }
            }
        });
    }

    /**
     * The request's work; a subclass puts it here after calling super.run(), which does nothing.
     */
    @Override
    public void run() {
    }

    /**
     * Marks the request canceled: it doesn't run if it hasn't begun, and a running one stops
     * where it checks isCanceled().
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void enqueue() {
        start();
    }

    public void startThread() {
        start();
    }

    /**
     * The server answers {"message": "success", ...} when a request went through.
     */
    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    public static boolean isSuccess(JSONObject json) {
        return isApiSuccess(json);
    }

    public static boolean isSuccessResponse(JSONObject json) {
        return isApiSuccess(json);
    }

    public static boolean processResponse(JSONObject json) {
        return isApiSuccess(json);
    }

    /**
     * A flag the server sends as a boolean, as 1 / 0 or as "true" / "false".
     */
    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        if (json == null || key == null || !json.has(key)) {
            return fallback;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() > 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
            try {
                return Integer.parseInt(s) > 0;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean fallback) {
        return optBoolean(json, key, fallback);
    }

    public static boolean parseHasMore(JSONObject json, boolean fallback) {
        return optBoolean(json, "has_more", fallback);
    }

    /**
     * Writes the flag as the server does, 1 or 0.
     */
    public static void putFlag(JSONObject json, String key, boolean flag) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, flag ? 1 : 0);
        } catch (JSONException ignored) {
        }
    }
}
