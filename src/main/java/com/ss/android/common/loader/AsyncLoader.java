package com.ss.android.common.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads items by key on a few worker threads and hands each result back on the main thread.
 * A key already waiting or loading is not queued again; past the queue's size the oldest
 * waiting request is dropped. Paused, it starts no new load; stopped, it drops everything and
 * delivers nothing more.
 *
 * @param <K> the key of an item
 * @param <T> the request's parameter
 * @param <E> the request's extra parameter
 * @param <P> the extra handed back with the result only
 * @param <R> the result
 */
public class AsyncLoader<K, T, E, P, R> {

    /**
     * Does the load on a worker thread; gets the result on the main thread.
     */
    public interface Callback<K, T, E, P, R> {

        R doInBackground(K key, T param, E extra);

        default void onPostExecute(K key, T param, E extra, P extra2, R result) {
        }
    }

    private final class Request {
        final K key;
        final T param;
        final E extra;
        final P extra2;

        Request(K key, T param, E extra, P extra2) {
            this.key = key;
            this.param = param;
            this.extra = extra;
            this.extra2 = extra2;
        }
    }

    private final int maxQueue;
    private final int maxThreads;
    private final Callback<K, T, E, P, R> callback;
    private final boolean newestFirst;
    private final ArrayDeque<Request> waiting = new ArrayDeque<>();
    private final Set<K> loading = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int running;
    private boolean paused;
    private boolean stopped;
    private int generation;

    public AsyncLoader(Callback<K, T, E, P, R> callback) {
        this(16, 2, callback);
    }

    public AsyncLoader(int maxQueue, int maxThreads, Callback<K, T, E, P, R> callback) {
        this(maxQueue, maxThreads, callback, false);
    }

    /**
     * With newestFirst, the latest request is loaded first (as the images of a list that
     * scrolls).
     */
    public AsyncLoader(int maxQueue, int maxThreads, Callback<K, T, E, P, R> callback, boolean newestFirst) {
        this.maxQueue = Math.max(1, maxQueue);
        this.maxThreads = Math.max(1, maxThreads);
        this.callback = callback;
        this.newestFirst = newestFirst;
    }

    public synchronized void execute(K key, T param, E extra, P extra2) {
        if (stopped || key == null || loading.contains(key)) {
            return;
        }
        for (Request r : waiting) {
            if (key.equals(r.key)) {
                return;
            }
        }
        waiting.addLast(new Request(key, param, extra, extra2));
        while (waiting.size() > maxQueue) {
            waiting.removeFirst();
        }
        dispatch();
    }

    public void loadData(K key, T param, E extra, P extra2) {
        execute(key, param, extra, extra2);
    }

    public void load(K key, T param, E extra, P extra2) {
        execute(key, param, extra, extra2);
    }

    public void request(K key, T param, E extra, P extra2) {
        execute(key, param, extra, extra2);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        dispatch();
    }

    /**
     * Drops the waiting requests and the results of those that are loading.
     */
    public synchronized void cancel() {
        waiting.clear();
        loading.clear();
        generation++;
    }

    public synchronized void clearQueue() {
        waiting.clear();
    }

    public synchronized void stop() {
        stopped = true;
        cancel();
    }

    private void dispatch() {
        while (!paused && !stopped && running < maxThreads && !waiting.isEmpty()) {
            final Request request = newestFirst ? waiting.removeLast() : waiting.removeFirst();
            final int gen = generation;
            loading.add(request.key);
            running++;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    R result = null;
                    try {
                        result = callback.doInBackground(request.key, request.param, request.extra);
                    } finally {
                        deliver(request, result, gen);
                    }
                }
            }, "AsyncLoader");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void deliver(final Request request, final R result, final int gen) {
        synchronized (this) {
            running--;
            dispatch();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AsyncLoader.this) {
                    if (stopped || gen != generation) {
                        return;
                    }
                    loading.remove(request.key);
                }
                callback.onPostExecute(request.key, request.param, request.extra, request.extra2, result);
            }
        });
    }
}
