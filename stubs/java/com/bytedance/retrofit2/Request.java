// Stands in for the maker's Retrofit fork: the request as the interceptors and hooks see it
// before it is sent; they may change its url and its timeouts.
package com.bytedance.retrofit2;

import com.bytedance.frameworks.baselib.network.http.TimeoutInfo;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.net.URI;
import java.util.List;

public class Request {
    String method;
    String url;
    List<Header> headers;
    TypedOutput body;
    int maxLength;
    Object extraInfo;
    TimeoutInfo timeoutInfo;

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The path of the url, null when the url doesn't parse. */
    public String getPath() {
        try {
            return new URI(url).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public TypedOutput getBody() {
        return body;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public TimeoutInfo getTimeoutInfo() {
        return timeoutInfo;
    }

    public void setTimeoutInfo(TimeoutInfo timeoutInfo) {
        this.timeoutInfo = timeoutInfo;
    }
}
