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
     * Every method takes the most bytes of the answer that are read and a full URL. The
     * add-common-params flag is passed through to the client unchanged.
     */
    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<String> get(
            @MaxLength int maxLength,
            @Url String url,
            @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.AddCommonParams boolean addCommonParams);


    @POST
    com.bytedance.retrofit2.Call<String> postMultipart(
            @MaxLength int maxLength,
            @Url String url,
            @com.bytedance.retrofit2.http.Body com.bytedance.retrofit2.mime.MultipartTypedOutput multipart,
            @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.AddCommonParams boolean addCommonParams);


    /**
     * Query values and form fields are sent as separate maps. The form map's annotation sets
     * encoded=true.
     */
    @Streaming
    @com.bytedance.retrofit2.http.FormUrlEncoded
    @POST
    com.bytedance.retrofit2.Call<com.bytedance.retrofit2.mime.TypedInput> postForm(
            @MaxLength int maxLength,
            @Url String url,
            @QueryMap Map<String, String> queries,
            @com.bytedance.retrofit2.http.FieldMap(encoded = true) Map<String, String> forms,
            @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.ExtraInfo Object extraInfo);

    /**
     * Query values come from a map of encoded values, headers from a list. The flag comes first
     * here, unlike get.
     */
    @Streaming
    @com.bytedance.retrofit2.http.GET
    com.bytedance.retrofit2.Call<com.bytedance.retrofit2.mime.TypedInput> getStream(
            @com.bytedance.retrofit2.http.AddCommonParams boolean addCommonParams,
            @MaxLength int maxLength,
            @Url String url,
            @QueryMap(encoded = true) Map<String,String> queries,
            @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
            @com.bytedance.retrofit2.http.ExtraInfo Object extraInfo
    );
}
