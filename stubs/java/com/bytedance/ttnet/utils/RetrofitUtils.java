// Stands in for the maker's ttnet: makes the Retrofit for one base url and the services on it.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttnet.interceptor.BaseInterceptor;

import java.util.List;

public class RetrofitUtils {

    /** The extra interceptors, when given, run after the first one, in their order. */
    public static Retrofit createRetrofit(String baseUrl, final BaseInterceptor interceptor,
                                          final List<BaseInterceptor> extra) {
        BaseInterceptor all = interceptor;
        if (extra != null && !extra.isEmpty()) {
            all = new BaseInterceptor() {
                @Override
                public void onRequest(com.bytedance.retrofit2.RequestInfo reqInfo) {
                    if (interceptor != null) {
                        interceptor.onRequest(reqInfo);
                    }
                    for (BaseInterceptor i : extra) {
                        i.onRequest(reqInfo);
                    }
                }

                @Override
                public void onResponse(com.bytedance.retrofit2.client.Request req, com.bytedance.retrofit2.Response resp) {
                    if (interceptor != null) {
                        interceptor.onResponse(req, resp);
                    }
                    for (BaseInterceptor i : extra) {
                        i.onResponse(req, resp);
                    }
                }
            };
        }
        return new Retrofit(baseUrl, all);
    }

    /** A null Retrofit gives a null service. */
    public static <S> S createService(Retrofit retrofit, Class<S> service) {
        return retrofit == null ? null : retrofit.create(service);
    }
}
