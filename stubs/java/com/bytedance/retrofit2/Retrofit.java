// Stands in for the maker's Retrofit fork. create() turns an interface whose methods carry the
// fork's annotations (http.GET, http.POST, ...) into requests, which the interceptor sees first
// and OkHttp 3 then sends, through the proxies that the standard http.proxyHost / https.proxyHost
// system properties name. A status outside 2xx throws HttpResponseException.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.TimeoutInfo;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.interceptor.BaseInterceptor;
import com.bytedance.ttnet.request.RequestContext;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.json.JSONObject;

public final class Retrofit {

    private static OkHttpClient baseClient;
    private static String baseTrustStore;
    private static final ExecutorService worker = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Retrofit-call");
            t.setDaemon(true);
            return t;
        }
    });

    private final String baseUrl;
    private final BaseInterceptor interceptor;

    public Retrofit(String baseUrl, BaseInterceptor interceptor) {
        this.baseUrl = baseUrl;
        this.interceptor = interceptor;
    }

    public String baseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return new ServiceCall<Object>(build(method, args), responseType(method));
                    }
                });
    }

    private static Type responseType(Method method) {
        Type t = method.getGenericReturnType();
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : String.class;
    }

    @SuppressWarnings("unchecked")
    private RequestInfo build(Method method, Object[] args) throws IOException {
        RequestInfo info = new RequestInfo();
        info.method = "GET";
        info.maxLength = -1;
        info.headers = new ArrayList<>();
        boolean form = false;
        String url = null;
        for (Annotation a : method.getAnnotations()) {
            Class<?> t = a.annotationType();
            if (t == com.bytedance.retrofit2.http.GET.class) {
                url = path(((com.bytedance.retrofit2.http.GET) a).value());
            } else if (t == com.bytedance.retrofit2.http.POST.class) {
                info.method = "POST";
                url = path(((com.bytedance.retrofit2.http.POST) a).value());
            } else if (t == com.bytedance.retrofit2.http.FormUrlEncoded.class) {
                form = true;
            }
        }
        // The app's common parameters go on every request unless an AddCommonParams flag says
        // false (the callers pass false for other companies' hosts); methods without the flag,
        // like the feed's, get them.
        boolean addCommonParams = true;
        StringBuilder query = new StringBuilder();
        StringBuilder fields = new StringBuilder();
        Annotation[][] params = method.getParameterAnnotations();
        for (int i = 0; i < params.length; i++) {
            Object arg = args[i];
            for (Annotation a : params[i]) {
                Class<?> t = a.annotationType();
                if (t == com.bytedance.retrofit2.http.Url.class) {
                    url = (String) arg;
                } else if (t == com.bytedance.retrofit2.http.MaxLength.class) {
                    info.maxLength = (Integer) arg;
                } else if (t == com.bytedance.retrofit2.http.Query.class) {
                    if (arg != null) {
                        append(query, java.util.Collections.singletonMap(
                                ((com.bytedance.retrofit2.http.Query) a).value(), arg), false);
                    }
                } else if (t == com.bytedance.retrofit2.http.Header.class) {
                    if (arg != null) {
                        info.headers.add(new Header(((com.bytedance.retrofit2.http.Header) a).value(),
                                String.valueOf(arg)));
                    }
                } else if (t == com.bytedance.retrofit2.http.QueryMap.class) {
                    append(query, (Map<String, ?>) arg, ((com.bytedance.retrofit2.http.QueryMap) a).encoded());
                } else if (t == com.bytedance.retrofit2.http.FieldMap.class) {
                    append(fields, (Map<String, ?>) arg, ((com.bytedance.retrofit2.http.FieldMap) a).encoded());
                } else if (t == com.bytedance.retrofit2.http.HeaderList.class) {
                    if (arg != null) {
                        info.headers.addAll((List<Header>) arg);
                    }
                } else if (t == com.bytedance.retrofit2.http.Body.class) {
                    info.body = (TypedOutput) arg;
                } else if (t == com.bytedance.retrofit2.http.ExtraInfo.class) {
                    info.extraInfo = arg;
                } else if (t == com.bytedance.retrofit2.http.AddCommonParams.class) {
                    addCommonParams = (Boolean) arg;
                }
            }
        }
        if (url == null || !url.startsWith("http")) {
            String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
            url = base + (url == null ? "" : url.startsWith("/") ? url : "/" + url);
        }
        if (query.length() > 0) {
            url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        if (addCommonParams) {
            url = NetworkParams.addCommonParams(url, true);
        }
        info.url = url;
        if (form) {
            final byte[] bytes = fields.toString().getBytes(StandardCharsets.UTF_8);
            info.body = new com.bytedance.retrofit2.body.ByteArrayBody(null, bytes) {
                @Override
                public String getContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
        }
        return info;
    }

    /** The path of a GET or POST annotation; an empty one names none. */
    private static String path(String value) {
        return value == null || value.length() == 0 ? null : value;
    }

    private static void append(StringBuilder sb, Map<String, ?> map, boolean encoded) throws IOException {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            sb.append(encoded ? e.getKey() : URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(encoded ? value : URLEncoder.encode(value, "UTF-8"));
        }
    }

    /** Sends the request through OkHttp and reads the whole answer. */
    private Response<Object> send(RequestInfo info, Type type, ServiceCall<?> owner) throws IOException {
        if (interceptor != null) {
            interceptor.onRequest(info);
        }
        RequestContext context = info.extraInfo instanceof RequestContext ? (RequestContext) info.extraInfo : null;
        String url = info.url;
        if (context != null && context.forceHttp && url.startsWith("https:")) {
            url = "http:" + url.substring("https:".length());
        }
        // What an url may not hold raw (the braces of a JSON query value) goes percent-encoded, as
        // java.net.URI, and so the server stand-in, takes it; the server decodes it back.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(HttpUrl.get(url).uri().toString());
        for (Header h : info.headers) {
            builder.addHeader(h.getName(), h.getValue());
        }
        final TypedOutput out = info.body;
        RequestBody body = null;
        if (out != null) {
            final MediaType mediaType = MediaType.parse(out.mimeType());
            body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public long contentLength() {
                    return out.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    out.writeTo(sink.outputStream());
                }
            };
        } else if ("POST".equals(info.method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        builder.method(info.method, body);
        okhttp3.Call call = client(info.timeoutInfo).newCall(builder.build());
        owner.raw = call;
        if (owner.canceled) {
            call.cancel();
        }
        long start = System.currentTimeMillis();
        okhttp3.Response raw = call.execute();
        try {
            if (context != null) {
                // The caller reads back the scheme used, the time taken and the answer's headers.
                context.usingHttps = raw.request().isHttps();
                context.httpQuestTime = System.currentTimeMillis() - start;
                if (context.extraInfo == null) {
                    context.extraInfo = new JSONObject();
                }
                for (int i = 0; i < raw.headers().size(); i++) {
                    try {
                        context.extraInfo.put(raw.headers().name(i), raw.headers().value(i));
                    } catch (org.json.JSONException ignored) {
                    }
                }
            }
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < raw.headers().size(); i++) {
                headers.add(new Header(raw.headers().name(i), raw.headers().value(i)));
            }
            byte[] bytes = read(raw.body().byteStream(), info.maxLength);
            String mime = raw.header("Content-Type");
            com.bytedance.retrofit2.client.Request sent = new com.bytedance.retrofit2.client.Request(info.method, info.url, info.headers, info.body);
            Response<Object> response = new Response<>(info.url, raw.code(), raw.message(), headers,
                    raw.isSuccessful() ? convert(bytes, mime, type) : null);
            if (interceptor != null) {
                interceptor.onResponse(sent, response);
            }
            if (!raw.isSuccessful()) {
                throw new HttpResponseException(raw.code(), raw.message());
            }
            return response;
        } finally {
            raw.close();
        }
    }

    private static Object convert(final byte[] bytes, final String mime, Type type) {
        if (type == String.class || type == Object.class) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        if (type == byte[].class) {
            return bytes;
        }
        if (type instanceof Class && TypedInput.class.isAssignableFrom((Class<?>) type)) {
            return new TypedInput() {
                @Override
                public String mimeType() {
                    return mime;
                }

                @Override
                public long length() {
                    return bytes.length;
                }

                @Override
                public InputStream in() {
                    return new ByteArrayInputStream(bytes);
                }
            };
        }
        return new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }

    private static byte[] read(InputStream in, int maxLength) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
            if (maxLength > 0 && bos.size() > maxLength) {
                throw new IOException("answer longer than " + maxLength + " bytes");
            }
        }
        return bos.toByteArray();
    }

    /**
     * A client for the trusted certificates that javax.net.ssl.trustStore names now. Proxies come
     * from the JVM's default ProxySelector: http.proxyHost / http.proxyPort for http urls,
     * https.proxyHost / https.proxyPort (a CONNECT tunnel) for https urls.
     */
    private static synchronized OkHttpClient baseClient() {
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (baseClient == null || !String.valueOf(trustStore).equals(String.valueOf(baseTrustStore))) {
            baseClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            baseTrustStore = trustStore;
        }
        return baseClient;
    }

    private static OkHttpClient client(TimeoutInfo timeout) {
        OkHttpClient.Builder b = baseClient().newBuilder();
        if (timeout != null) {
            if (timeout.connectTimeout > 0) b.connectTimeout(timeout.connectTimeout, TimeUnit.MILLISECONDS);
            if (timeout.socketTimeout > 0) b.readTimeout(timeout.socketTimeout, TimeUnit.MILLISECONDS);
            if (timeout.writeTimeout > 0) b.writeTimeout(timeout.writeTimeout, TimeUnit.MILLISECONDS);
        }
        return b.build();
    }

    private final class ServiceCall<T> implements Call<T> {
        private final RequestInfo info;
        private final Type type;
        private volatile boolean canceled;
        private volatile okhttp3.Call raw;

        ServiceCall(RequestInfo info, Type type) {
            this.info = info;
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Response<T> execute() throws IOException {
            if (canceled) {
                throw new IOException("Canceled");
            }
            return (Response<T>) send(info, type, this);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Response<T> response = execute();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(ServiceCall.this, response);
                            }
                        });
                    } catch (final Throwable t) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(ServiceCall.this, t);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call call = raw;
            if (call != null) {
                call.cancel();
            }
        }

        private void post(Runnable r) {
            if (!canceled) {
                new Handler(Looper.getMainLooper()).post(r);
            }
        }
    }
}
