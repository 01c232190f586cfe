/*
 * Request hook that gives chunk upload requests longer timeouts. onRequest runs the base hook
 * first, then gives any request whose path contains /chunk_upload/ a new TimeoutInfo.
 */
package com.ss.android.mediamaker.network;

import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.TimeoutInfo;
import com.bytedance.retrofit2.Request;
import com.bytedance.ttnet.hook.RequestHook;

/**
 * 用于处理切片上传接口的超时时间
 */
public class ChunkUploadNetworkHook extends RequestHook {
    /**
     * Created eagerly with the class, so getInstance needs no locking and always returns this one
     * object.
     */
    private static ChunkUploadNetworkHook instance = new ChunkUploadNetworkHook();

    public static ChunkUploadNetworkHook getInstance() {
        return instance;
    }

    @Override
    public void onRequest(Request request) {
        super.onRequest(request);
        if (request != null) {
            applyChunkUploadTimeouts(request);
        }
    }

    /**
     * 对切片上传接口的参数设置超时时间
     *
     * @param request 请求信息
     */
    private void applyChunkUploadTimeouts(Request request) {
        if (request != null) {
            String path = request.getPath();
            if (!TextUtils.isEmpty(path) && path.contains("/chunk_upload/")) {
                TimeoutInfo timeoutInfo = new TimeoutInfo();
                // Connect and socket timeouts are 60000 each, and the write timeout is ten times
                // that, 600000.
                timeoutInfo.connectTimeout = 60000L;
                timeoutInfo.socketTimeout = 60000L;
                timeoutInfo.writeTimeout = 600000L;
                request.setTimeoutInfo(timeoutInfo);
            }
        }
    }
}
