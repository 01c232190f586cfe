/*
 * Installed by CacheConfig as the client's network interceptor; it passes each request on
 * unchanged and returns the response as is.
 */
package com.ralvotix.proxyserver;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
