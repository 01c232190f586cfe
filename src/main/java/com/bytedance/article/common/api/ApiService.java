package com.bytedance.article.common.api;

import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.b.ab;
import com.bytedance.retrofit2.b.l;
import com.bytedance.retrofit2.b.n;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.z;

import java.util.List;
import java.util.Map;

public interface ApiService {

    /**
     * Every method takes a priority and a full URL. The boolean flag is passed through to the
     * client unchanged.
     */
    @com.bytedance.retrofit2.b.h
    com.bytedance.retrofit2.b_2<String> postForm(
            @n int priority,
            @ab String url,
            @l List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.AddCommonParams boolean requestFlowerCache);


    @s
    com.bytedance.retrofit2.b_2<String> postMultipart(
            @n int priority,
            @ab String url,
            @com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.c.g multipart,
            @l List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.AddCommonParams boolean requestFlowerCache);


    /**
     * Query values and form fields are sent as separate maps. The form map's annotation sets
     * a=true.
     */
    @Streaming
    @com.bytedance.retrofit2.b.g
    @s
    com.bytedance.retrofit2.b_2<com.bytedance.retrofit2.c.f> getWithQuery(
            @n int priority,
            @ab String url,
            @z Map<String, String> querys,
            @com.bytedance.retrofit2.b.f(a = true) Map<String, String> forms,
            @l List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.b.d Object postParams);

    /**
     * Header values come from both a map and a list of extra headers. The flag comes first here,
     * unlike postForm.
     */
    @Streaming
    @com.bytedance.retrofit2.b.h
    com.bytedance.retrofit2.b_2<com.bytedance.retrofit2.c.f> getWithHeaders(
            @com.bytedance.retrofit2.http.AddCommonParams boolean requestFlowerCache,
            @n int priority,
            @ab String url,
            @z(a = true) Map<String,String> headers,
            @l List<com.bytedance.retrofit2.client.Header> extraHeaders,
            @com.bytedance.retrofit2.b.d Object postParams
    );
}
