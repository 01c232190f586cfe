/*
 * Background task that builds the register report and sends it as a form POST. The JSON holds the
 * device id, the per-sender results array and a push_sdk list of the sender ids whose push SDK
 * state is 1. It is URL-encoded into the register_data field, and the reply goes to
 * PostRegisterResultCallback, which reads this task's results.
 */
package com.ss.android.newmedia.message;

import android.os.AsyncTask;

import com.bytedance.article.common.api.ApiServiceFactory;
import com.bytedance.retrofit2.Call;
import com.ss.android.common.applog.AppLog;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PostRegisterResultTask extends AsyncTask<Object, Object, Object> {
  final PushRegisterResultStore owner;
  final JSONArray results;
  PostRegisterResultTask(PushRegisterResultStore owner, JSONArray results) {
    this.owner = owner;
    this.results = results;
  }

  @Override
  protected Object doInBackground(Object[] objects) {
    // A null array sends nothing, and the task just returns null.
    if (null != results) {
      try {
        JSONObject dataJson = new JSONObject();
        dataJson.put("did", AppLog.getDid());
        dataJson.put("senders", results);
        JSONArray senders = new JSONArray();
        if (AppLog.getPushSdkState(2) == 1) {
          senders.put(2);
        }
        if (AppLog.getPushSdkState(1) == 1) {
          senders.put(1);
        }
        if (AppLog.getPushSdkState(6) == 1) {
          senders.put(6);
        }
        if (AppLog.getPushSdkState(8) == 1) {
          senders.put(8);
        }
        if (AppLog.getPushSdkState(7) == 1) {
          senders.put(7);
        }
        dataJson.put("push_sdk", senders);

        Map<String, String> fields = new LinkedHashMap<>();
        // Encoded here because the field map is declared encoded, so the client does not encode it
        // again.
        fields.put("register_data", URLEncoder.encode(dataJson.toString(), "UTF-8"));

        PushApi pushApi = ApiServiceFactory.createService("http://push-api.example", PushApi.class);
        Call<String> call = pushApi.postForm(-1, "/cloudpush/callback/register_device/", fields);
        call.enqueue(new PostRegisterResultCallback(this));
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return null;
  }
}
