package com.bytedance.article.common.api;

import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

public interface ApiService {

    /**
     * Every method takes a priority and a full URL. The boolean flag is passed through to the
     * client unchanged.
     */
    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<String> postForm(
            @MaxLength int priority,
            @Url String url,
            @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.AddCommonParams boolean requestFlowerCache);


    @POST
    com.bytedance.retrofit2.Call<String> postMultipart(
            @MaxLength int priority,
            @Url String url,
            @com.bytedance.retrofit2.http.Body com.bytedance.retrofit2.mime.MultipartTypedOutput multipart,
            @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.AddCommonParams boolean requestFlowerCache);


    /**
     * Query values and form fields are sent as separate maps. The form map's annotation sets
     * encoded=true.
     */
    @Streaming
    @com.bytedance.retrofit2.http.FormUrlEncoded
    @POST
    com.bytedance.retrofit2.Call<com.bytedance.retrofit2.mime.TypedInput> getWithQuery(
            @MaxLength int priority,
            @Url String url,
            @QueryMap Map<String, String> querys,
            @com.bytedance.retrofit2.http.FieldMap(encoded = true) Map<String, String> forms,
            @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.ExtraInfo Object postParams);

    /**
     * Header values come from both a map and a list of extra headers. The flag comes first here,
     * unlike postForm.
     */
    @Streaming
    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<com.bytedance.retrofit2.mime.TypedInput> getWithHeaders(
            @com.bytedance.retrofit2.http.AddCommonParams boolean requestFlowerCache,
            @MaxLength int priority,
            @Url String url,
            @QueryMap(encoded = true) Map<String,String> headers,
            @HeaderList List<com.bytedance.retrofit2.client.Header> extraHeaders,
            @com.bytedance.retrofit2.http.ExtraInfo Object postParams
    );
}
