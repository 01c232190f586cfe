/*
 * Keeps one process-wide local HTTP proxy. start runs AcceptLoop on its own thread, which sets
 * port and state. Once state is 1, getProxyUrl rewrites a remote URL into a loopback URL that the
 * loop's request handlers serve. Separately, preload runs background DownloadTasks keyed by the
 * encoded URL and tracked in cacheTasks under lock, and it starts a task only when no live one
 * exists for that key. The executor runs the ping client, request handlers and preload tasks, and
 * shutdown stops them together.
 */
package com.ralvotix.proxyserver;

import android.text.TextUtils;

import com.ralvotix.proxyserver.header.HeaderStore;
import com.ralvotix.proxyserver.cache.FileCache;
import com.ralvotix.proxyserver.util.ProxyUtils;
import com.ralvotix.proxyserver.util.UrlEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static com.ralvotix.proxyserver.util.ProxyUtils.charset;
import static com.ralvotix.proxyserver.util.ProxyUtils.closeQuietly;
import static com.ralvotix.proxyserver.util.ProxyUtils.toUrlList;

public class ProxyServer {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ProxyServer instance;

    public static ProxyServer getInstance() {
        if (instance == null) {
            synchronized (ProxyServer.class) {
                if (instance == null) {
                    instance = new ProxyServer();
                }
            }
        }
        return instance;
    }

    void setStorage(FileCache storage) {
        this.storage = storage;
    }

    void setCache(HeaderStore cache) {
        this.cache = cache;
    }

    volatile ServerSocket serverSocket;
    /**
     * A SynchronousQueue holds no tasks, so each task goes to an idle thread or a new one. The
     * pool can grow without limit, and threads beyond the two core threads end after 60 idle
     * seconds.
     */
    final ExecutorService executor =
            new ThreadPoolExecutor(
                    2,
                    Integer.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                    new ProxyThreadFactory(this));
    /**
     * Unregisters the preload task for key and cancels it only if it is still active; an empty or
     * null key does nothing.
     */
    void cancelTask(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (lock) {
                DownloadTask existTask = cacheTasks.remove(key);
                if (existTask != null && !existTask.isFinished() && !existTask.isCancelled()) {
                    existTask.cancel();
                }
            }
        }
    }

    private volatile boolean started;
    private final Map<String, DownloadTask> cacheTasks = new HashMap<String, DownloadTask>();

    private ProxyServer() {
        ProxyStats.create("proxy_server_log_key");
    }
    private final Object lock = new Object();

    /**
     * Returns the live task for the key and drops a finished or cancelled entry so the key can be
     * reused; callers that already hold lock re-enter it.
     */
    private DownloadTask getRunningTask(String result) {
        synchronized (lock) {
            DownloadTask existTask = cacheTasks.get(result);
            if (existTask != null) {
                if (existTask.isFinished() || existTask.isCancelled()) {
                    cacheTasks.remove(result);
                } else {
                    return existTask;
                }
            }
            return null;
        }
    }
    /**
     * Does nothing unless the server is accepting and at least one backup URL is given, because
     * the task's URL list is built from backupUrls.
     */
    public void preload(String url, /*optional*/ String... backupUrls) {
        /** 基本判断 **/
        if (TextUtils.isEmpty(url) || backupUrls == null
                || backupUrls.length <= 0) {
            return;
        }

        /** 初始化判断 **/
        if (state != 1 || storage == null || cache == null) {
            return;
        }

        /** 获取缓存key **/
        String result = UrlEncoder.encode(url);

        /** 多个地方会访问cacheTasks，所以要加锁 **/
        DownloadTask task = null;
        synchronized (lock) {
            /** 检查此本地缓存任务是否在运行 **/
            DownloadTask existTask = getRunningTask(result);
            boolean isRunningOrFinished = existTask != null;
            if (!isRunningOrFinished) {
                // Resumes after the cached bytes: a 1000-byte peeked file and a configured offset
                // of 500 give 1500, narrowed to int.
                int offset;
                File cacheFile = storage.peekFile(result);
                if (cacheFile != null) {
                    long seek = cacheFile.length();
                    offset = (int) (seek + CacheConfig.getOffset());
                } else {
                    offset = CacheConfig.getOffset();
                }
                // The task is registered under lock so a second preload for the key starts
                // nothing; it is handed to the pool after the lock is released.
                task = new DownloadTask(result, result, toUrlList(backupUrls),
                        storage, cache, offset, null);
                cacheTasks.put(result, task);
            }
        }

        /** 启动下载 **/
        if (task != null) {
            /** 如果没有正在运行的任务，就启动该缓存下载任务 **/
            executor.execute(task);
        }
    }
    /**
     * Cancels every registered preload task whatever its state and empties the map.
     */
    public void cancelAll() {
        synchronized (lock) {
            for (Map.Entry<String, DownloadTask> entry : cacheTasks.entrySet()) {
                entry.getValue().cancel();
            }
            cacheTasks.clear();
        }
    }
    /**
     * 删除任务
     */
    DownloadTask removeTask(String result) {
        // Returns and unregisters the live task, or returns null when none exists or when
        // getRunningTask has pruned a finished or cancelled one.
        synchronized (lock) {
            /** 检查此本地缓存任务是否在运行 **/
            DownloadTask existTask = getRunningTask(result);
            if (existTask != null) {
                cacheTasks.remove(result);
            }
            return existTask;
        }
    }


    final Set<ProxyRequestHandler> tasks = new HashSet<ProxyRequestHandler>();
    volatile int port;
    /**
     * 0 before the accept loop runs, 1 while it accepts, 2 after shutdown; volatile because the
     * accept thread writes it and callers on other threads read it.
     */
    volatile int state = 0;
    public volatile boolean enabled = true;
    final ProxyRequestHandler.TaskListener taskListener = new ProxyTaskListener(this);

    volatile FileCache storage;
    volatile HeaderStore cache;

    /**
     * 随机一个端口启动本地服务器
     */
    public void start() {
        // Only the first call starts the accept thread; started is never cleared, so start after
        // shutdown does nothing.
        if (!started) {
            started = true;
            new Thread(acceptRunnable).start();
        }
    }
    private final Runnable acceptRunnable = new AcceptLoop(this);


    /**
     * 获取代理URL
     */
    public String getProxyUrl(String url, /** optional */ String... backupUrls) {
        // Returns null when there is no URL or no backup; when the caches are missing or the
        // server is not accepting, it returns the first backup URL.
        if (TextUtils.isEmpty(url) || backupUrls == null
                || backupUrls.length <= 0) {
            return null;
        }

        /** 初始化判断 **/
        if (storage == null || cache == null) {
            return backupUrls[0];
        }

        /** 原始路径 **/
        List<String> urlList = ProxyUtils.toUrlList(backupUrls);

        /** 获取缓存key **/
        String key = UrlEncoder.encode(url);
        // A type-2 statistics record is opened per key; on the fallback path below it is finished
        // at once.
        ProxyStats.create(key);
        ProxyStats.setType(key, 2);

        if (state != 1 // 本地代理服务器未启动
                || urlList == null) {
            ProxyStats.recordSocketStateError(key, state);

            ProxyStats.finish(key);
            return backupUrls[0];
        }

        /** 构造参数 **/
        String queryString = ProxyRequest.buildQueryString(url, key, urlList);

        /** 返回本地代理路径 **/
        String query = "http://" + "127.0.0.1" + ":" + port + "/index" + "?"
                + queryString;
        return query;
    }

    /**
     * Server side of the ping, run on the accept thread. It accepts one connection, waits up to 2
     * seconds for a line and answers OK only to exactly Ping, so the client otherwise sees no OK.
     */
    final void handlePing() {
        Socket socket = null;
        try {
            socket = serverSocket.accept();
            socket.setSoTimeout(2000);
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            if ("Ping".equals(line)) {
                OutputStream out = socket.getOutputStream();
                out.write("OK\n".getBytes(charset));
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(socket);
        }
    }

    /**
     * Ping 方法。
     */
    static final class PingTask implements Callable<Boolean> {
        private final String host;
        private final int port;

        PingTask(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public Boolean call() {
            return ping();
        }

        /**
         * Client side: any connect, write, read or timeout failure yields false instead of
         * throwing, and only the line OK counts as success.
         */
        public Boolean ping() {
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                socket.setSoTimeout(2000);
                OutputStream out = socket.getOutputStream();
                String headers = "Ping\n";
                out.write(headers.getBytes(charset));
                out.flush();
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                return "OK".equals(line);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            } finally {
                closeQuietly(socket);
            }
        }
    }


    /**
     * 关闭代理SERVER
     */
    public void shutdown() {
        // State is rechecked under this monitor so concurrent calls tear down once. Closing the
        // socket unblocks accept, and shutdownNow interrupts pool threads.
        if (state != 2) {
            synchronized (this) {
                if (state != 2) {
                    state = 2;
                    closeQuietly(serverSocket);
                    executor.shutdownNow();
                    stopTasks();
                    ProxyStats.finish("proxy_server_log_key");
                }
            }
        }
    }

    /**
     * Runs under the set's monitor, the same one the accept loop and task listener use.
     */
    private void stopTasks() {
        synchronized (tasks) {
            for (ProxyRequestHandler task : tasks) {
                task.cancel();
            }
            tasks.clear();
        }
    }
}
