/*
 * Process-wide singleton that forwards each HttpClient call to the delegate supplied through
 * setDelegate. Until a delegate is set, the text methods return null and the boolean methods
 * return false, so every request fails instead of throwing. setDelegate must therefore run before
 * the config request or any download if real network traffic is wanted.
 */
package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.DownloadFileTooLargeException;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class HttpClientProxy implements HttpClient {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static HttpClientProxy sInstance = new HttpClientProxy();

    public static HttpClientProxy getInstance() {
        return sInstance;
    }

    private HttpClient delegate;

    public void setDelegate(HttpClient httpClient) {
        this.delegate = httpClient;
    }

    @Override
    public String fetchText(String url, boolean is) {
        return delegate != null ? delegate.fetchText(url, is) : null;
    }

    @Override
    public String postCompressed(int maxsize, String url, byte[] content, NetworkUtils.CompressType compressType, String contentType) {
        return delegate != null ? delegate.postCompressed(maxsize, url, content, compressType, contentType) : null;
    }

    @Override
    public boolean handleConfigResponse(JSONObject response) {
        return delegate != null ? delegate.handleConfigResponse(response) : false;
    }

    @Override
    public boolean downloadFile(int maxsize, String url, String dir, String md5, String filename,
            com.bytedance.frameworks.baselib.network.http.util.DownloadListener<String> listener, String nm,
            com.bytedance.frameworks.baselib.network.http.util.DownloadHandler headers,
            List<com.bytedance.retrofit2.client.Header> interceptors, String[] retCookieAndMsg, int[] retStatus)
            throws DownloadFileTooLargeException, IOException {
        // Exceptions from the delegate propagate unchanged; only the case with no delegate becomes
        // false.
        return delegate != null ? delegate.downloadFile(maxsize, url, dir, md5, filename, listener, nm, headers, interceptors, retCookieAndMsg, retStatus) : false;
    }
}
