/*
 * Serves one client connection of the local proxy: it parses the request from the socket and sends
 * back the requested media bytes. Bytes come from the cache file when it holds data past the
 * current offset; otherwise they come from an upstream GET, which is copied into the cache as it
 * streams. fetchFromUrls gives each url up to two attempts through fetchSegment, which chooses
 * serveResponse or downloadFromNetwork; both return 0 when done, 1 to try again and 2 when
 * cancelled. The offset held by ResponseWriter is the state shared by all three, so a retry
 * resumes where the client stopped. The volatile call and task fields let cancel() on another
 * thread abort network work.
 */
package com.ralvotix.proxyserver;

import android.os.SystemClock;
import android.text.TextUtils;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ralvotix.proxyserver.cache.FileCache;
import com.ralvotix.proxyserver.header.CacheHeader;
import com.ralvotix.proxyserver.header.HeaderStore;
import com.ralvotix.proxyserver.util.ProxyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代理服务器请求处理器，每个代理请求都会新建一个处理器
 */
class ProxyRequestHandler extends BaseTask implements Runnable {

    /**
     * Called once at the end of run after a request has parsed: onCancel if the handler was
     * cancelled, otherwise onSuccess, which also covers the case where every url failed. Not
     * called when parsing fails or the output stream cannot be opened.
     */
    public interface TaskListener {
        void onSuccess(ProxyRequestHandler task);

        void onCancel(ProxyRequestHandler task);
    }

    private final ProxyServer taskScheduler;
    private final Executor executor;
    private final Socket socket;
    private final FileCache fileStore;
    private final HeaderStore recordStore;
    private final TaskListener listener;

    /**
     * Set from the parsed request in run and stays null if parsing fails.
     */
    volatile String key;

    private ProxyRequest request;
    //网络请求
    private volatile Call call;
    //下载任务
    private volatile DownloadTask task;

    //是否正在重试(url重试, 重复下载等)
    private boolean retrying;

    /**
     * Response body bytes sent on cached and network reads.
     */
    private final AtomicInteger bytesWritten = new AtomicInteger();
    /**
     * Counts fetchSegment calls across all urls and retries, and is reported as the pull count.
     */
    private final AtomicInteger attemptCount = new AtomicInteger();
    /**
     * Counts the upstream GETs issued by downloadFromNetwork.
     */
    private final AtomicInteger fetchCount = new AtomicInteger();


    public ProxyRequestHandler(ProxyServer taskScheduler, Executor executor,
                               Socket socket, FileCache fileStore, HeaderStore recordStore,
                               TaskListener listener) {
        this.taskScheduler = taskScheduler;
        this.executor = executor;
        this.socket = socket;
        this.fileStore = fileStore;
        this.recordStore = recordStore;
        this.listener = listener;
    }

    @Override
    public void run() {
        String errorType = "";
        try {
            //先从socket获取InputStream, 然后解析InputStream, 并转化为参数
            InputStream stream = socket.getInputStream();
            request = ProxyRequest.parse(stream);
        } catch (IOException e) {
            e.printStackTrace();
            if (e instanceof RequestException) {
                errorType = e.getMessage(); //没有解析到正确的参数
            } else if (e instanceof SocketTimeoutException) {
                errorType = "SocketTimeoutException";
            } else if (e instanceof SocketException) {
                errorType = "SocketException";
            } else {
                errorType = "IOException";
            }
        }
        // Stats go under a fixed tag here because no key exists before a successful parse.
        if (request == null) {
            ProxyUtils.closeQuietly(socket);
            ProxyStats.create("TAG_PROXY_ProxyServer");
            ProxyStats.setType("TAG_PROXY_ProxyServer", 2);
            ProxyStats.recordParseRequestError("TAG_PROXY_ProxyServer", errorType);
            ProxyStats.finish("TAG_PROXY_ProxyServer");
            return;
        }

        key = request.key;
        OutputStream outStream = null;
        try {
            outStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            ProxyUtils.closeQuietly(socket);
            ProxyStats.recordOutStreamError(key);
            return;
        }
        //将处理的key的引用+1
        fileStore.retain(key);

        ProxyStats.create(key);
        ProxyStats.setType(key, 2);

        // The writer's count is the absolute byte offset in the resource, not the number of bytes
        // sent. With Range bytes=1000- it starts at 1000, and both the cache read and the upstream
        // Range request begin there.
        ResponseWriter writer = new ResponseWriter(outStream, Math.max(request.rangeStart, 0));
        // Takes over any download task the server holds for this key, so serveResponse can watch
        // it and the cleanup below cancels it.
        task = taskScheduler.removeTask(key);

        //依次使用各个url下载
        boolean isDone = fetchFromUrls(request.urls, writer);
        // Balances the retain taken before the fetch loop.
        fileStore.release(key);

        ProxyStats.addWriteBytes(key, bytesWritten.get());
        // A fetch that stopped because of cancellation is not recorded as an error.
        if (!isDone && !isCancelled()) {
            ProxyStats.recordProxyTaskError(key);
        }
        ProxyStats.setPullTimes(key, attemptCount.get());
        ProxyStats.setNetTimes(key, fetchCount.get());

        ProxyUtils.closeQuietly(socket);

        // Stops whatever download task or HTTP call is still referenced, including a prefetch task
        // started by serveResponse.
        cancelTask();
        cancelCall();

        if (listener != null) {
            if (isCancelled()) {
                listener.onCancel(this);
            } else {
                listener.onSuccess(this);
            }
        }
    }


    /**
     * 使用真实url发起下载
     *
     * @param urls   真实的urls
     * @param writer 返回请求
     * @return true 请求已结束(完成或被取消), false 所有url均请求失败.
     */
    private boolean fetchFromUrls(List<String> urls, ResponseWriter writer) {
        // Only a fetchSegment result of 1 moves on to the next attempt; 0 and 2 end the loop as
        // done. An IOException is counted by type and retried. A SocketWriteException means the
        // client can no longer be written to, so nothing more is tried. For example, with urls A
        // and B, two timeouts on A lead to B.
        for (int i = 0, count = urls.size(); i < count; i++) {
            if (isCancelled()) {
                return true;
            }
            String url = urls.get(i);
            if (isFailed(url)) {
                continue;
            }
            for (int j = 0; j < 2; j++) {
                // Every attempt after the very first one, whether on the same url or a later url,
                // is flagged as a retry.
                if (i > 0 || j >= 1) { //默认每个url重试1次
                    retrying = true;
                }
                if (isCancelled()) {
                    return true;
                }
                // Checked again inside the loop because the first attempt can mark the url failed,
                // which makes a second attempt on it pointless.
                if (isFailed(url)) {
                    break;
                }
                try {
                    //核心代码
                    int getResult = fetchSegment(writer, url);
                    if (getResult != 1) {
                        return true;
                    }
                } catch (IOException e) { //请求异常
                    if (e instanceof SocketTimeoutException) {
                        ProxyStats.recordTimeoutError(key);
                    } else if (e instanceof UnknownHostException) {
                        ProxyStats.recordUnknownHostError(key);
                    } else if (e instanceof SocketException) {
                        ProxyStats.recordSocketError(key);
                    }
                } catch (SocketWriteException e) {  //写入socket失败
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return false;
    }

    private int fetchSegment(ResponseWriter writer, String url) throws IOException, SocketWriteException {
        // Each call counts as one attempt, whether it is served from the cache or the network.
        attemptCount.incrementAndGet();

        //获取key对应的缓存文件
        File cacheFile = fileStore.getFile(key);
        long cacheLength = cacheFile.length();
        //查找key对应的头信息
        CacheHeader header = recordStore.findHeader(key);

        int state;
        // Compares the cache file length with the writer's offset. With a 500000-byte file and an
        // offset of 200000, the 300000 bytes ahead are served from the cache. When the two are
        // equal, the server's own task for the key is cancelled and the bytes come straight from
        // the network.
        if (cacheLength - writer.getCount() > 0) {
            ProxyStats.recordCacheHit(key, (int) (cacheLength - writer.getCount()),
                    header == null ? -1 : header.contentLength);
            state = serveResponse(header, cacheFile, writer, url);
        } else {
            taskScheduler.cancelTask(key);
            state = downloadFromNetwork(writer, url);
        }
        return state;
    }

    /**
     * @param header 视频的header头信息,这里是从本地读取的
     * @param file   本地缓存文件
     * @param writer 返回字节流
     * @param url    真正的url, 该url为media的真实url信息
     * @return 0 完成, 1 失败退出(可以继续请求), 2 被取消, 不再其它url下载
     */
    private int serveResponse(CacheHeader header, File file, ResponseWriter writer, String url)
            throws IOException, SocketWriteException {
        byte[] bytes;
        if (header != null) {
            // With a stored header, the response head is built for the current offset without any
            // upstream request.
            String content = ProxyUtils.sliceCacheContent(header, writer.getCount());
            bytes = content.getBytes(ProxyUtils.charset);
        } else {
            //请求真正的url, 在线缓存
            Response response = sendHeadRequest(url, writer.getCount(), request.rangeEnd);
            //拿到默认回来的head字符串
            String head = ProxyUtils.headString(response);
            // An empty head means the HEAD request gave nothing usable, so the url is marked
            // failed and the caller may retry or move to the next url.
            if (TextUtils.isEmpty(head)) {
                addFailed(url);
                return 1;
            }
            String type = response.header("Content-Type", null);
            int length = ProxyUtils.contentLength(response);
            // An unsupported type and a non-positive length each record their own stat, and either
            // one fails the url.
            if (!ProxyUtils.isSupportedMime(type) || length <= 0) {
                if (!ProxyUtils.isSupportedMime(type)) {
                    ProxyStats.recordErrorMime(key, type);
                }
                if (length <= 0) {
                    ProxyStats.recordContentLengthError(key);
                }
                addFailed(url);
                return 1;
            }
            // Saved so that later requests for this key take the stored-header branch.
            header = new CacheHeader(key, type, length);
            //保存新的头信息
            recordStore.saveHeader(header);
            bytes = head.getBytes(ProxyUtils.charset);
        }
        if (isCancelled()) {
            return 2;
        }

        // writeHeader sends only on its first call for this writer, so after a retry or a url
        // switch the client still receives one continuous response.
        writer.writeHeader(bytes, 0, bytes.length);
        byte[] buffer = new byte[8192];
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            //写入回复数据
            int times = 0;
            // Reading resumes at the writer's offset, which covers both the initial range start
            // and the bytes sent by earlier attempts.
            randomAccessFile.seek(writer.getCount());
            // The target stops at rangeEnd when one was given and is below the content length;
            // with contentLength 5000 and no end, the target is 5000.
            int totalLength = (request.rangeEnd > 0) ? Math.min(header.contentLength,
                    request.rangeEnd) : header.contentLength;
            while (writer.getCount() < totalLength) {
                if (isCancelled()) {
                    return 2;
                }
                DownloadTask current = task;
                // A new background download is considered only when no live task is filling the
                // file.
                if (current == null || current.isCancelled() || current.isFinished()) {
                    // A task is started when the cached part is short of the target and the reader
                    // is within the configured threshold of its end. It downloads up to the
                    // prefetch size past the file end: for a 4,000,000-byte file and a target of
                    // 10,000,000, nextPos is min(4,000,000 + prefetch, 10,000,000).
                    long fileLength = randomAccessFile.length();
                    long writePos = writer.getCount();
                    //接近边界&"本地文件没有缓存完"，重新启动下载任务
                    if (fileLength < totalLength && fileLength - writePos <= CacheConfig.getThreshold()) {
                        //根据预下载的阈值下载剩余的字节
                        int nextPos = (int) Math.min(fileLength + CacheConfig.getPrefetchSize(),
                                totalLength);
                        // The task only gets urls that are not marked failed; if none remain, this
                        // attempt ends with 1.
                        List<String> realUrls = filterFailed(request.urls);
                        if (realUrls == null || realUrls.isEmpty()) {
                            return 1;
                        }
                        // Assigned to the task field so the next pass sees it as live and the
                        // cleanup in run can cancel it.
                        task = new DownloadTask(key, key, realUrls, fileStore, recordStore, nextPos, null);
                        executor.execute(task);
                    }
                }
                
                // A read past the end of the cached data returns -1, which is treated as waiting
                // for the download to append more.
                int count = randomAccessFile.read(buffer);
                if (count <= 0) { //读取到边界
                    times++;
                    // Fifteen empty reads in a row, each followed by a one-second sleep, give up
                    // on this attempt after roughly fifteen seconds without new bytes; any
                    // successful read resets the counter.
                    if (times > 15) { //超过15次轮询, 流程退出
                        ProxyStats.addWriteTimes(key);
                        return 1;
                    }
                    if (isCancelled()) {
                        return 2;
                    }
                    //本次循环还没有读取到数据
                    try {
                        //休眠, 期望缓存线程已经下载到数据
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    times = 0;
                    //有数据可以读取,写入返回字节流
                    writer.write(buffer, 0, count);
                    //统计写入的字节数
                    bytesWritten.addAndGet(count);

                    if (isCancelled()) {
                        return 2;
                    }
                }
            }
        } finally {
            ProxyUtils.closeQuietly(randomAccessFile);
        }
        // Reached only once the writer's offset reaches the target.
        return 0;
    }

    /**
     * 发起url请求
     * @param url 真实的media url
     * @return 0 完成, 1 失败退出(可以继续请求), 2 被取消, 不再其它url下载
     */
    private int downloadFromNetwork(ResponseWriter writer, String url) throws IOException, SocketWriteException {
        // Together with the cancelTask call on the server in fetchSegment, this leaves the GET
        // below as the only download started here for the key.
        cancelTask();
        fetchCount.incrementAndGet();
        //发送真实url请求,发起网络请求,下载数据
        Response response = sendGetRequest(url, writer.getCount(), request.rangeEnd);
        if (response == null) {
            addFailed(url);
            return 1;
        }

        //当前url请求没有成功
        if (!response.isSuccessful()) {
            //返回值不是成功的相应
            String code = String.valueOf(response.code());
            if (!TextUtils.isEmpty(response.message())) {
                code += "," + response.message();
            }
            code += "," + writer.getCount();
            code += ",ProxyTask";
            // A non-successful status is counted, its body is closed, and the url is marked
            // failed.
            ProxyStats.addErrorCode(key, response.code());
            if (response.body() != null) {
                ProxyUtils.closeQuietly(response.body());
            }
            addFailed(url);
            return 1;
        }

        //当前url请求成功
        if (response.body() == null) {
            // A successful response without a body returns 1 without marking the url failed, so
            // the same url can be tried again.
            return 1;
        }

        //请求成功,并且请求有数据
        String mime = response.header("Content-Type", null);
        if (!ProxyUtils.isSupportedMime(mime)) {
            ProxyStats.recordErrorMime(key, mime);
            ProxyUtils.closeQuietly(response.body());
            addFailed(url);
            return 1;
        }

        int totalBytes = 0;
        float minSpeed = -1f;
        RandomAccessFile cacheFile = null;
        InputStream stream = null;
        try {
            String head = ProxyUtils.headString(response);
            if (isCancelled()) {
                return 2;
            }
            //写入到返回字节流
            byte[] bytes = head.getBytes(ProxyUtils.charset);
            writer.writeHeader(bytes, 0, bytes.length);
            if (isCancelled()) {
                return 2;
            }

            // Cache writing is enabled only when the file already reaches the writer's offset,
            // which keeps the cached bytes contiguous. With a 100-byte file and an offset of 300,
            // bytes are only streamed to the client.
            File file = fileStore.getFile(key);
            //缓存文件长度不小于已经返回的字节流长度时, 才写入缓存文件
            if (file.length() >= writer.getCount()) {
                //获取数据长度
                int contentLength = ProxyUtils.contentLength(response);
                // A header is created only when none is stored and the response reports a positive
                // length.
                if (contentLength > 0 && recordStore.findHeader(key) == null) {
                    //如果本地头信息不存在, 则创建头信息, 存入请求头
                    CacheHeader header = new CacheHeader(key, mime, contentLength);
                    recordStore.saveHeader(header);
                }

                //写入到缓存文件
                cacheFile = new RandomAccessFile(file, "rwd");
                // In rwd mode each content write reaches storage synchronously; seeking to the
                // client offset keeps the file position and the response position in step.
                cacheFile.seek(writer.getCount());
            }

            byte[] buffer = new byte[8192];
            //获取url请求返回的字节流,用来写到缓存文件
            stream = response.body().byteStream();
            long lastCalculateTime = SystemClock.elapsedRealtime();
            int downBytes = 0;
            while (true) {
                //读取网络字节流
                int count = stream.read(buffer);
                long currentCalculateTime = SystemClock.elapsedRealtime();
                // Reaching the end of the upstream body is the only way this method completes with
                // 0.
                if (count < 0) {
                    return 0;
                }
                downBytes += count;
                //计算速度
                if (currentCalculateTime - lastCalculateTime >= 1000) {
                    // Speed is measured in KB/s over windows of at least one second: 2,048,000
                    // bytes in 2000 ms gives 1000. minSpeed keeps the lowest window, starting from
                    // the first one.
                    float speed = (downBytes / 1024f) / ((currentCalculateTime - lastCalculateTime) / 1000f);
                    //记录最小速度
                    if (minSpeed <= 0) {
                        minSpeed = speed;
                    } else {
                        minSpeed = Math.min(minSpeed, speed);
                    }
                    lastCalculateTime = currentCalculateTime;
                    downBytes = 0;
                }
                if (isCancelled()) {
                    return 2;
                }
                // Bytes go to the client first and are then copied to the cache.
                if (count > 0) {
                    //写入到回复字节流
                    writer.write(buffer, 0, count);
                    totalBytes += count;

                    //写入到缓存文件
                    if (cacheFile != null) {
                        // A failed cache write closes the file and stops caching for the rest of
                        // this response, while streaming to the client continues.
                        try {
                            cacheFile.write(buffer, 0, count);
                        } catch (Throwable throwable) {
                            ProxyUtils.closeQuietly(cacheFile);
                            cacheFile = null;
                        }
                    }
                }

                if (isCancelled()) {
                    return 2;
                }
            }
        } finally {
            ProxyUtils.closeQuietly(stream);
            ProxyUtils.closeQuietly(cacheFile);

            // totalBytes counts the bytes this call sent to the client, so it is added to
            // bytesWritten even when the loop ends by cancellation or an exception.
            ProxyStats.addDownBytes(key, totalBytes);
            ProxyStats.recordMinSpeed(key, minSpeed);
            bytesWritten.addAndGet(totalBytes);
        }
    }

    private Response sendHeadRequest(String url, int from, int to) throws IOException {
        //从CacheConfig获取OkHttpClient
        OkHttpClient client = CacheConfig.getClient();
        // Used only to learn the response headers when none are stored; FORCE_NETWORK skips
        // OkHttp's response cache.
        Request.Builder builder = new Request.Builder().head().cacheControl(CacheControl.FORCE_NETWORK);
        String range = ProxyUtils.rangeHeader(from, to);
        if (range != null) {
            //添加Range请求头
            builder.header("Range", range);
        }
        builder.url(url);
        Request request = builder.build();
        // The Call is stored in the volatile field before execute blocks, so cancel() on another
        // thread can abort it.
        return (call = client.newCall(request)).execute();
    }

    private Response sendGetRequest(String url, int from, int to) throws IOException {
        //从CacheConfig获取OkHttpClient
        OkHttpClient client = CacheConfig.getClient();
        Request.Builder builder = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK);
        String range = ProxyUtils.rangeHeader(from, to);
        if (range != null) {
            //GET请求添加请求头
            builder.header("Range", range);
        }
        builder.url(url);
        Request request = builder.build();
        return (call = client.newCall(request)).execute();
    }

    @Override
    public void cancel() {
        // After the base cancel, the pending HTTP call and download task are aborted so a blocked
        // execute or read returns instead of waiting.
        super.cancel();
        cancelCall();
        cancelTask();
    }

    private void cancelCall() {
        // The field is copied and cleared first, so the null check and cancel act on the same
        // object even when cancel and the cleanup in run overlap.
        Call call = this.call;
        this.call = null;
        if (call != null) {
            call.cancel();
        }
    }

    private void cancelTask() {
        DownloadTask task = this.task;
        this.task = null;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Holds the absolute byte offset of the response body: it starts at the requested range start
     * and grows only by body bytes, and cache reads, Range requests and the cache-write check all
     * depend on it. Write failures become SocketWriteException so callers can tell a lost client
     * from an upstream error.
     */
    private static class ResponseWriter {
        private final OutputStream out;
        private boolean headerWritten;
        private int count;

        ResponseWriter(OutputStream out, int count) {
            this.out = out;
            this.count = count;
        }

        void writeHeader(byte[] data, int pos, int length) throws SocketWriteException {
            // Once a head has been sent, later calls do nothing, even with a different head.
            if (!this.headerWritten) {
                try {
                    this.out.write(data, pos, length);
                    this.headerWritten = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new SocketWriteException();
                }
            }
        }

        void write(byte[] bytes, int pos, int length) throws SocketWriteException {
            try {
                this.out.write(bytes, pos, length);
                // Advanced only after the write returns, so a failed write leaves the offset where
                // it was.
                this.count += length;
            } catch (IOException e) {
                e.printStackTrace();
                throw new SocketWriteException();
            }
        }

        int getCount() {
            return this.count;
        }
    }
}
