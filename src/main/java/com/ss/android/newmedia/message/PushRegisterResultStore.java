/*
 * Keeps the latest registration result for each push sender and reports them to the server. The
 * save calls queue background tasks that put a JSON entry into the results map, persist the whole
 * map under push_register_results, and send message 0. restoreResults reloads the saved array and
 * schedules message 1 two minutes later. handleMsg runs on the main looper, turns the map into an
 * array and starts PostRegisterResultTask, which sets lastPostedJson on success so message 1 can
 * skip an unchanged upload.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.common.utility.concurrent.AsyncTaskRunner;
import com.ss.android.common.util.MultiProcessSharedProvider;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushRegisterResultStore implements CallbackHandler.MessageCallback {

  /**
   * volatile, so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile PushRegisterResultStore sInstance;
  /**
   * Keyed by sender, so a newer result replaces that sender's older one. LinkedHashMap keeps
   * first-insertion order for the array.
   */
  Map<Integer, JSONObject> results = new LinkedHashMap<>();
  CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), this);
  String lastPostedJson;

  public static PushRegisterResultStore getInstance() {
    if (null == sInstance) {
      synchronized (PushRegisterResultStore.class) {
        if (null == sInstance) {
          sInstance = new PushRegisterResultStore();
        }
      }
    }

    return sInstance;
  }

  private PushRegisterResultStore() {
  }

  public void saveRegisterSuccess(Context context, int sender, String deviceToken) {
    if (null == context) {
      return;
    }
    // An empty token or error is ignored, so nothing is stored or posted for that sender.
    if (StringUtils.isEmpty(deviceToken)) {
      return;
    }
    Context applicationContext = context.getApplicationContext();
    AsyncTaskRunner.execute(new SaveRegisterSuccessTask(this, sender, deviceToken, applicationContext));
  }

  public void saveRegisterFail(Context context, int sender, String error) {
    if (null == context) {
      return;
    }
    if (StringUtils.isEmpty(error)) {
      return;
    }
    Context applicationContext = context.getApplicationContext();
    AsyncTaskRunner.execute(new SaveRegisterFailTask(this, sender, error, applicationContext));
  }

  public void restoreResults(Context context) {
    if (null == context) {
      return;
    }
    Context applicationContext = context.getApplicationContext();
    try {
      String jsonStr = MultiProcessSharedProvider.getReader(applicationContext).getString("push_register_results", "");
      if (!StringUtils.isEmpty(jsonStr)) {
        JSONArray array = new JSONArray(jsonStr);
        int size = array.length();
        for (int i = 0; i < size; i++) {
          JSONObject item = array.optJSONObject(i);
          // Entries without a positive sender are skipped; for example, a missing sender reads as
          // -1 and is dropped.
          int sender = item.optInt("sender", -1);
          if (sender > 0) {
            results.put(sender, item);
          }
        }
      }
    } catch (Throwable ignored) {
      // ignored
    }
    // Message 1 is sent even if reading fails, so the upload check runs 120000 ms later either
    // way.
    handler.sendEmptyMessageDelayed(1, 2 * 60 * 1000);
  }

  JSONArray toJsonArray(Map<Integer, JSONObject> items) {
    JSONArray array = new JSONArray();
    if (null != items && !items.isEmpty()) {
      Iterator<Map.Entry<Integer, JSONObject>> iterator = items.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer, JSONObject> entry = iterator.next();
        JSONObject node = entry.getValue();
        array.put(node);
      }
    }
    return array;
  }

  @Override
  public void handleMsg(Message msg) {
    if (null == msg) {
      return;
    }
    switch (msg.what) {
      case 0:
      case 1:
        JSONArray array = toJsonArray(results);
        // Message 0 always posts. Message 1 skips the post only when lastPostedJson equals the
        // current array text, so a null lastPostedJson always posts.
        if (null != array && !(msg.what == 1 && null != lastPostedJson && lastPostedJson.equals(array.toString()))) {
          AsyncTaskRunner.execute(new PostRegisterResultTask(this, array));
        }
        break;
    }
  }
}
