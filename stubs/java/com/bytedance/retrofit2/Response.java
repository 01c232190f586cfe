// Stands in for the maker's Retrofit fork: an answer with its status, headers and converted body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;

import java.util.List;

public class Response<T> {
    private final String url;
    private final int code;
    private final String reason;
    private final List<Header> headers;
    private final T body;

    public Response(String url, int code, String reason, List<Header> headers, T body) {
        this.url = url;
        this.code = code;
        this.reason = reason;
        this.headers = headers;
        this.body = body;
    }

    public String url() {
        return url;
    }

    public int code() {
        return code;
    }

    public String message() {
        return reason;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public List<Header> headers() {
        return headers;
    }

    public T body() {
        return body;
    }
}
