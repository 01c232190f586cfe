// Stands in for the maker's network base library: a step that sees each request before it is
// sent and each answer after.
package com.bytedance.frameworks.baselib.network.http.interceptor;

import com.bytedance.retrofit2.RequestInfo;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Request;

public interface NetworkInterceptor {
    void onRequest(RequestInfo reqInfo);

    void onResponse(Request req, Response resp);
}
