// Stands in for the maker's ttnet: a network interceptor whose subclasses change a request (its
// timeouts, say) in onRequest(Request) before it is sent.
package com.bytedance.ttnet.hook;

import com.bytedance.frameworks.baselib.network.http.interceptor.NetworkInterceptor;
import com.bytedance.retrofit2.Request;
import com.bytedance.retrofit2.RequestInfo;
import com.bytedance.retrofit2.Response;

public class RequestHook implements NetworkInterceptor {

    public void onRequest(Request request) {
    }

    @Override
    public void onRequest(RequestInfo reqInfo) {
        onRequest((Request) reqInfo);
    }

    @Override
    public void onResponse(com.bytedance.retrofit2.client.Request req, Response resp) {
    }
}
