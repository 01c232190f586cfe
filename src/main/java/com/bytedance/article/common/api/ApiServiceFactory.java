/*
 * Builds Retrofit service proxies, keeping one Retrofit per host string so all services for a host
 * share it and its XgInterceptor. Both methods lock the class, so concurrent first calls for a
 * host create only one instance.
 */
package com.bytedance.article.common.api;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

public final class ApiServiceFactory {

    private static Map<String, Retrofit> serviceCache = new HashMap<String, Retrofit>();

    private static synchronized Retrofit getRetrofit(String host) {
        Retrofit retrofit = null;
        // An empty or null host skips the cache and yields null, which is still handed to
        // createService.
        if (!StringUtils.isEmpty(host)) {
            retrofit = serviceCache.get(host);
            if (retrofit == null) {
                retrofit = RetrofitUtils.createRetrofit(host, new XgInterceptor(), null);
                serviceCache.put(host, retrofit);
            }
        }
        return retrofit;
    }

    public static synchronized <S> S createService(String host, Class<S> serviceClass) {
        return RetrofitUtils.createService(getRetrofit(host), serviceClass);
    }
}
