/*
 * Network callback for the register-result upload. A body whose JSON reason is "success" records
 * the uploaded array as lastPostedJson on the store. Any other body, a parse error or a network
 * failure only logs false.
 */
package com.ss.android.newmedia.message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PostRegisterResultCallback implements Callback<String> {

  final PostRegisterResultTask task;
  PostRegisterResultCallback(PostRegisterResultTask task) {
    this.task = task;
  }
  @Override
  public void onResponse(Call<String> call, Response<String> response) {
    try {
      boolean send = false;
      final String body = response.body();
      if (!StringUtils.isEmpty(body)) {
        try {
          // {"reason":"success"}
          JSONObject jsonObject = new JSONObject(body);
          // getString throws when "reason" is missing; that lands in the catch and leaves send
          // false.
          String reason = jsonObject.getString("reason");
          if ("success".equals(reason)) {
            send = true;
            // lastPostedJson lets the store's delayed check skip posting again while the results
            // are unchanged.
            task.owner.lastPostedJson = task.results.toString();
          }
        } catch (JSONException e) {
          //noinspection CallToPrintStackTrace
          e.printStackTrace();
        }
      }
      if (Logger.debug()) {
        Logger.d("PushRegisterResultHandler", "postPushRegisterResult send result = " + send);
      }
    } catch (Throwable t) {
      // ignored
    }
  }

  @Override
  public void onFailure(Call<String> call, Throwable throwable) {
    if (Logger.debug()) {
      Logger.d("PushRegisterResultHandler", "postPushRegisterResult send result = " + false);
    }
  }
}
