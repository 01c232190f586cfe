package com.ss.android.mediamaker;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.ss.android.mediamaker.entity.ImageUploadEntity;
import com.ss.android.mediamaker.entity.SpammerEntity;
import com.ss.android.mediamaker.entity.VideoChunkEntity;
import com.ss.android.mediamaker.entity.VideoUploadEntity;

import java.util.List;
import java.util.Map;

/**
 * The upload host's interface for a video post: the cover image, an upload id with the address
 * for the chunks, the chunks themselves, then the post; and the title check.
 */
public interface UploadApi {

    @POST("/video/openapi/v1/image/upload/")
    Call<ImageUploadEntity> uploadImage(@HeaderList List<Header> headers, @Body TypedOutput image);

    @GET("/video/openapi/v1/upload_id/")
    Call<VideoUploadEntity> requestUploadId(@QueryMap Map<String, String> params);

    /**
     * path is the chunk address from the upload id answer; range is "bytes from-to/length".
     */
    @POST
    Call<VideoChunkEntity> uploadChunk(@Url String path, @com.bytedance.retrofit2.http.Header("X-Content-Range") String range,
                                      @Body TypedOutput chunk);

    @FormUrlEncoded
    @POST("/video/openapi/v1/publish/")
    Call<String> postVideo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/video/openapi/v1/delete/")
    Call<String> deleteVideo(@FieldMap Map<String, String> params);

    @GET("/video/openapi/v1/title_check/")
    Call<SpammerEntity> checkSpam(@Query("title") String title, @HeaderList List<Header> headers);
}
