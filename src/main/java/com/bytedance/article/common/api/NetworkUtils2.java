package com.bytedance.article.common.api;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.DownloadFileTooLargeException;
import com.bytedance.frameworks.baselib.network.http.util.DownloadHandler;
import com.bytedance.frameworks.baselib.network.http.util.DownloadListener;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.mime.MultipartTypedOutput;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.NameValuePair;
import com.ss.android.newmedia.message.PushApi;
import com.ss.android.theme.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * The app's own entry to the network: GET and POST of an url with a limit on the answer's length,
 * downloads and the connectivity checks. Requests go through {@link ApiService} (one Retrofit per
 * host from {@link ApiServiceFactory}), so the registered interceptors see each of them.
 * A limit of -1 (or 0) reads the whole answer.
 */
public class NetworkUtils2 {

    /** Told of each change of connectivity that {@link #notifyNetworkChanged} reports. */
    private static final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void registerListener(NetworkChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyNetworkChanged(NetworkUtils.NetworkType type) {
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(type);
        }
    }

    // ---- connectivity ----

    /** True while a network is connected; true too before init, when nothing can be asked. */
    public static boolean isNetworkAvailable() {
        return appContext == null || NetworkUtils.getNetworkType(appContext) != NetworkUtils.NetworkType.NONE;
    }

    public static boolean isWifi() {
        return appContext != null && NetworkUtils.getNetworkType(appContext) == NetworkUtils.NetworkType.WIFI;
    }

    // isNetworkAvailable under the names its callers use: EntryLoader fetches nothing offline,
    // the main screen starts push only online, PluginDownloader retries a failed read only while
    // the network is up, CategoryManager stamps a refresh it can send.

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isPluginInstalled() {
        return isNetworkAvailable();
    }

    public static boolean isTimingEnabled() {
        return isNetworkAvailable();
    }

    /**
     * The connectivity check. WsChannelClient's "networking disabled" is rather the user's network
     * permission (MediaAppData.isNetworkAllowed), which only the app layer keeps.
     */
    public static boolean isEnabled() {
        return isNetworkAvailable();
    }

    /** The app's night theme, which the theme classes read from DialogHelper. */
    public static boolean isNightMode() {
        return DialogHelper.isEnabled();
    }

    // ---- GET ----

    /**
     * Declares no exception, as its callers call it, yet a failure still comes out as it is (an
     * IOException or an HttpResponseException, say), so that their catch blocks can map it to an
     * error code.
     */
    public static String executeGet(int maxLength, String url) {
        try {
            return executeGet(maxLength, url, true);
        } catch (Exception e) {
            throw NetworkUtils2.<RuntimeException>rethrow(e);
        }
    }

    /** addCommonParams adds the app's common query parameters to the url. */
    public static String executeGet(int maxLength, String url, boolean addCommonParams) throws Exception {
        return service(url).get(maxLength, url, null, addCommonParams).execute().body();
    }

    // GET under the names its callers use.

    public static String executeRequest(int maxLength, String url) throws Exception {
        return executeGet(maxLength, url);
    }

    public static String fetchUrl(int maxLength, String url) throws Exception {
        return executeGet(maxLength, url);
    }

    public static String requestUrl(int maxLength, String url) throws Exception {
        return executeGet(maxLength, url);
    }

    public static String requestString(int maxLength, String url) throws Exception {
        return executeGet(maxLength, url);
    }

    /** The whole answer as bytes; the headers go with the request. */
    public static byte[] downloadBytes(String url, List<? extends Header> headers, Map<String, String> query,
                                       String[] outContentType, Object extraInfo, boolean addCommonParams)
            throws Exception {
        TypedInput in = service(url).getStream(addCommonParams, -1, url, query, headers(headers), extraInfo)
                .execute().body();
        if (outContentType != null && outContentType.length > 0) {
            outContentType[0] = in.mimeType();
        }
        return readAll(in.in(), -1);
    }

    public static byte[] fetchResponse(String url, List<? extends Header> headers, Map<String, String> query,
                                       String[] outContentType, Object extraInfo, boolean addCommonParams)
            throws Exception {
        return downloadBytes(url, headers, query, outContentType, extraInfo, addCommonParams);
    }

    // ---- POST ----

    /** Posts the pairs as an url-encoded form. */
    public static String executePost(int maxLength, String url, List<? extends NameValuePair> params)
            throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        if (params != null) {
            for (NameValuePair pair : params) {
                form.put(pair.getName(), pair.getValue());
            }
        }
        return executePost(maxLength, url, form);
    }

    public static String executePost(int maxLength, String url, Map<String, String> params) throws Exception {
        return executePost(maxLength, url, params, null, null);
    }

    public static String executePost(int maxLength, String url, Map<String, String> params,
                                     List<? extends Header> headers, Object extraInfo) throws Exception {
        TypedInput in = service(url).postForm(maxLength, url, null, encode(params), headers(headers), extraInfo)
                .execute().body();
        return new String(readAll(in.in(), maxLength), charset(in.mimeType()));
    }

    /**
     * Posts the pairs as a form and hands back the answer's bytes (a protobuf answer, say). The
     * common parameters go on as on every postForm, which takes no flag.
     */
    public static byte[] executePost(String url, List<? extends NameValuePair> params, List<? extends Header> headers,
                                     String[] outContentType, Object extraInfo, boolean addCommonParams)
            throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        if (params != null) {
            for (NameValuePair pair : params) {
                form.put(pair.getName(), pair.getValue());
            }
        }
        TypedInput in = service(url).postForm(-1, url, null, encode(form), headers(headers), extraInfo).execute().body();
        if (outContentType != null && outContentType.length > 0) {
            outContentType[0] = in.mimeType();
        }
        return readAll(in.in(), -1);
    }

    /**
     * Posts the bytes as the body with the given content type; GZIP compresses them here and says
     * so in Content-Encoding.
     */
    public static String executePost(int maxLength, String url, byte[] data, NetworkUtils.CompressType compressType,
                                     String contentType) throws Exception {
        List<com.bytedance.retrofit2.client.Header> headers = new ArrayList<>();
        byte[] body = data;
        if (compressType == NetworkUtils.CompressType.GZIP && data != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.close();
            body = bos.toByteArray();
            headers.add(new com.bytedance.retrofit2.client.Header("Content-Encoding", "gzip"));
        }
        Pair<String, String> base = split(url);
        PushApi api = ApiServiceFactory.createService(base.first, PushApi.class);
        return api.postBody(maxLength, url, new BytesOutput(body == null ? new byte[0] : body, contentType),
                headers, null).execute().body();
    }

    // POST under the names its callers use.

    public static String executeRequest(int maxLength, String url, List<? extends NameValuePair> params)
            throws Exception {
        return executePost(maxLength, url, params);
    }

    public static String requestWithParams(int maxLength, String url, List<? extends NameValuePair> params)
            throws Exception {
        return executePost(maxLength, url, params);
    }

    public static String postBytes(int maxLength, String url, byte[] data, NetworkUtils.CompressType compressType,
                                   String contentType) throws Exception {
        return executePost(maxLength, url, data, compressType, contentType);
    }

    public static String postData(int maxLength, String url, byte[] data, NetworkUtils.CompressType compressType,
                                  String contentType) {
        try {
            return executePost(maxLength, url, data, compressType, contentType);
        } catch (Exception e) {
            return null;
        }
    }

    /** Posts the file as the multipart part of that name. */
    public static String uploadFile(int maxLength, String url, String name, String path) throws Exception {
        MultipartTypedOutput multipart = new MultipartTypedOutput();
        multipart.addPart(name, new TypedFile(null, new File(path)));
        return service(url).postMultipart(maxLength, url, multipart, null, true).execute().body();
    }

    // ---- download ----

    /**
     * Downloads the url into dir/fileName; false when the answer is empty. An answer longer than
     * maxLength throws DownloadFileTooLargeException. The saved path goes to outPath[0] and the
     * length to outLength[0] when given.
     */
    public static boolean downloadFile(int maxLength, String url, String dir, String md5, String fileName,
                                       DownloadListener<String> listener, String key, DownloadHandler handler,
                                       List<? extends Header> headers, String[] outPath, int[] outLength)
            throws DownloadFileTooLargeException, IOException {
        TypedInput in = service(url).getStream(true, -1, url, null, headers(headers), null).execute().body();
        byte[] bytes;
        try {
            bytes = readAll(in.in(), maxLength);
        } catch (AnswerTooLongException e) {
            throw new DownloadFileTooLargeException(maxLength, in.length());
        }
        if (bytes.length == 0) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File target = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        }
        if (outPath != null && outPath.length > 0) {
            outPath[0] = target.getAbsolutePath();
        }
        if (outLength != null && outLength.length > 0) {
            outLength[0] = bytes.length;
        }
        return true;
    }

    // ---- headers ----

    /** Adds If-None-Match for a cached copy of that tag, so a 304 says the copy is current. */
    public static void addCacheHeaders(List<com.bytedance.retrofit2.client.Header> headers, String etag, String lastModified) {
        if (headers == null) {
            return;
        }
        if (etag != null && etag.length() > 0) {
            headers.add(new com.bytedance.retrofit2.client.Header("If-None-Match", etag));
        }
        if (lastModified != null && lastModified.length() > 0) {
            headers.add(new com.bytedance.retrofit2.client.Header("If-Modified-Since", lastModified));
        }
    }

    public static void copyResponseHeaders(com.bytedance.retrofit2.Response<?> response,
                                           com.ss.android.http.legacy.a.HeaderGroup out) {
        if (response == null || out == null || response.headers() == null) {
            return;
        }
        for (com.bytedance.retrofit2.client.Header h : response.headers()) {
            out.addHeader(new com.ss.android.http.legacy.message.BasicHeader(h.getName(), h.getValue()));
        }
    }

    /** "text/html; charset=gbk" gives (text/html, gbk); the charset is null when not given. */
    public static Pair<String, String> parseContentType(String contentType) {
        if (contentType == null || contentType.length() == 0) {
            return null;
        }
        String[] parts = contentType.split(";");
        String mime = parts[0].trim();
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.toLowerCase().startsWith("charset=")) {
                charset = p.substring("charset=".length()).trim();
            }
        }
        return new Pair<>(mime, charset);
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static ApiService service(String url) {
        return ApiServiceFactory.createService(split(url).first, ApiService.class);
    }

    private static Pair<String, String> split(String url) {
        Pair<String, String> pair = UrlUtils.parseUrl(url, null);
        if (pair == null) {
            throw new IllegalArgumentException("not an url: " + url);
        }
        return pair;
    }

    private static List<com.bytedance.retrofit2.client.Header> headers(List<? extends Header> headers) {
        if (headers == null) {
            return null;
        }
        List<com.bytedance.retrofit2.client.Header> list = new ArrayList<>();
        for (Header h : headers) {
            list.add(new com.bytedance.retrofit2.client.Header(h.getName(), h.getValue()));
        }
        return list;
    }

    /** The form map of postForm is marked encoded, so its values are encoded here. */
    private static Map<String, String> encode(Map<String, String> params) throws IOException {
        Map<String, String> encoded = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                encoded.put(URLEncoder.encode(e.getKey(), "UTF-8"),
                        e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return encoded;
    }

    private static Charset charset(String mimeType) {
        Pair<String, String> type = parseContentType(mimeType);
        try {
            if (type != null && type.second != null) {
                return Charset.forName(type.second);
            }
        } catch (Exception ignored) {
        }
        return Charset.forName("UTF-8");
    }

    private static byte[] readAll(InputStream in, int maxLength) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
                if (maxLength > 0 && bos.size() > maxLength) {
                    throw new AnswerTooLongException(maxLength);
                }
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    /** readAll's refusal of an answer over the limit; a failed read stays a plain IOException. */
    private static final class AnswerTooLongException extends IOException {
        AnswerTooLongException(int maxLength) {
            super("answer longer than " + maxLength + " bytes");
        }
    }

    private static final class BytesOutput implements TypedOutput {
        private final byte[] bytes;
        private final String mimeType;

        BytesOutput(byte[] bytes, String mimeType) {
            this.bytes = bytes;
            this.mimeType = mimeType;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return mimeType;
        }

        @Override
        public long length() {
            return bytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(bytes);
        }
    }
}
