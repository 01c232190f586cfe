// Stands in for the maker's ttnet: the interceptor that a Retrofit hands each request to before it
// is sent (onRequest, which may change it) and each answer to after (onResponse). The base does
// nothing; the app's subclass adds its own steps.
package com.bytedance.ttnet.interceptor;

import com.bytedance.retrofit2.RequestInfo;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Request;

public class BaseInterceptor {

    public void onRequest(RequestInfo reqInfo) {
    }

    public void onResponse(Request req, Response resp) {
    }
}
