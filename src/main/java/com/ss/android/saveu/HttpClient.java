/*
 * Network operations the config and download code needs, implemented by the host and installed
 * behind HttpClientProxy. fetchText and postCompressed return response text, and
 * handleConfigResponse judges a parsed config reply. downloadFile writes a file into a directory
 * and reports success as a boolean.
 */
package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.DownloadFileTooLargeException;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public interface HttpClient {

    String fetchText(String url, boolean isPost);

    String postCompressed(int maxSize, String url, byte[] content, NetworkUtils.CompressType compressType, String contentType);

    boolean handleConfigResponse(JSONObject response);

    boolean downloadFile(int maxSize, String url, String fileDir, String md5, String fileName,
            com.bytedance.frameworks.baselib.network.http.util.DownloadListener<String> listener, String req,
            com.bytedance.frameworks.baselib.network.http.util.DownloadHandler headers,
            List<com.bytedance.retrofit2.client.Header> interceptors, String[] retCookieAndMsg, int[] retStatus)
            throws DownloadFileTooLargeException, IOException;
}
