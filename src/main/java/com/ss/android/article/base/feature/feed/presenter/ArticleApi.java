package com.ss.android.article.base.feature.feed.presenter;

import java.util.List;
import java.util.Map;

/**
 * GET calls with the most bytes of the answer that are read, a URL and a map of query values,
 * handing on either an extra-info object or a list of headers.
 */
public interface ArticleApi {

    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<String> getWithExtraInfo(@com.bytedance.retrofit2.http.MaxLength int maxLength,
                           @com.bytedance.retrofit2.http.Url String url,
                           @com.bytedance.retrofit2.http.QueryMap Map<String, String> queries,
                           @com.bytedance.retrofit2.http.ExtraInfo Object extraInfo);

    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<String> getWithHeaders(@com.bytedance.retrofit2.http.MaxLength int maxLength,
                              @com.bytedance.retrofit2.http.Url String url,
                              @com.bytedance.retrofit2.http.QueryMap Map<String, String> queries,
                              @com.bytedance.retrofit2.http.HeaderList List<com.bytedance.retrofit2.client.Header> headers);

}
