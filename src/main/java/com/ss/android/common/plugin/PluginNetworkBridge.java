/*
 * Serves as the plugin framework's HttpClient by installing one shared instance as the
 * HttpClientProxy delegate; register() must run before calls through the proxy can reach it.
 * Compressed posts and file downloads are handed to NetworkUtils2, and config responses go to
 * DetailEventUtils.
 */
package com.ss.android.common.plugin;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.DownloadFileTooLargeException;
import com.bytedance.frameworks.baselib.network.http.util.DownloadHandler;
import com.bytedance.frameworks.baselib.network.http.util.DownloadListener;
import com.bytedance.retrofit2.client.Header;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.saveu.HttpClient;
import com.ss.android.saveu.HttpClientProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PluginNetworkBridge implements HttpClient {

    /**
     * Created eagerly, so repeated register() calls set the same object again.
     */
    private static PluginNetworkBridge sBridge = new PluginNetworkBridge();

    public static void register() {
        HttpClientProxy.getInstance().setDelegate(sBridge);
    }

    @Override
    public String fetchText(String url, boolean requiredCommonParams) {
        return url;
    }

    @Override
    public String postCompressed(int retryCount, String url, byte[] data, NetworkUtils.CompressType compressType,
            String encoding) {
        return NetworkUtils2.postData(retryCount, url, data, compressType, encoding);
    }

    @Override
    public boolean downloadFile(int retryCount, String url, String chunkDir, String md5, String fileType,
            DownloadListener<String> progress, String key,
            DownloadHandler handler,
            List<Header> headers,
            String[] outputBuff, int[] outLengthBuff) throws DownloadFileTooLargeException, IOException {
        // Headers stay null, not an empty list, when none are given; each header's name and value
        // become the name and value of a BasicHeader.
        List<BasicHeader> apacheHeaders = null;
        if (headers != null && headers.size() > 0) {
            apacheHeaders = new ArrayList<>();
            for (Header header : headers) {
                // The Retrofit Header objects are rebuilt as BasicHeader because NetworkUtils2
                // takes that type; their order is kept.
                apacheHeaders.add(new BasicHeader(header.getName(), header.getValue()));
            }
        }
        // retryCount, the listener, the handler and both output buffers are passed through
        // unchanged.
        return NetworkUtils2.downloadFile(retryCount, url, chunkDir, md5, fileType, progress, key, handler,
                apacheHeaders, outputBuff, outLengthBuff);
    }

    @Override
    public boolean handleConfigResponse(JSONObject object) {
        // The boolean from DetailEventUtils is returned as is.
        return DetailEventUtils.processResponse(object);
    }
}
