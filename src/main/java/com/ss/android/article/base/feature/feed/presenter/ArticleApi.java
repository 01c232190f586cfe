package com.ss.android.article.base.feature.feed.presenter;

import java.util.List;
import java.util.Map;

/**
 * Network calls that post either one object body or multipart parts, with a request type, a URL
 * and a header map.
 */
public interface ArticleApi {

    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<String> postObject(@com.bytedance.retrofit2.http.MaxLength int requestTtype,
                           @com.bytedance.retrofit2.http.Url String url,
                           @com.bytedance.retrofit2.http.QueryMap Map<String, String> headers,
                           @com.bytedance.retrofit2.http.ExtraInfo Object object);

    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<String> postMultipart(@com.bytedance.retrofit2.http.MaxLength int requestType,
                              @com.bytedance.retrofit2.http.Url String uri,
                              @com.bytedance.retrofit2.http.QueryMap Map<String, String> headerMap,
                              @com.bytedance.retrofit2.http.HeaderList List<com.bytedance.retrofit2.client.Header> parts);

}
