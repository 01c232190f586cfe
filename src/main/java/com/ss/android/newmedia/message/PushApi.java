/*
 * Declares the push module's HTTP calls as annotated interface methods. Each method takes a
 * maximum length and an @Url target and returns the body as a String call. They differ in whether
 * they carry query parameters, form fields, a raw body, headers or extra info.
 */
package com.ss.android.newmedia.message;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

public interface PushApi {

  @GET
  Call<String> get(
      @MaxLength int maxLength,
      @Url String url,
      @QueryMap(encoded = true) Map<String, String> urlParams
  );

  /**
   * Query and field maps are marked encoded, so callers must URL-encode their values first.
   */
  @FormUrlEncoded
  @POST
  Call<String> postFormWithQuery(
      @MaxLength int maxLength,
      @Url String url,
      @QueryMap(encoded = true) Map<String, String> urlParams,
      @FieldMap(encoded = true) Map<String, String> fields
  );

  /**
   * Sends a raw TypedOutput body with an explicit header list, instead of form fields.
   */
  @POST
  Call<String> postBody(
      @MaxLength int maxLength,
      @Url String url,
      @Body TypedOutput body,
      @HeaderList List<Header> headers,
      @ExtraInfo Object extraInfo
  );

  @FormUrlEncoded
  @POST
  Call<String> postForm(
      @MaxLength int maxLength,
      @Url String url,
      @FieldMap(encoded = true) Map<String, String> fields
  );

}
