/*
 * Background task that records a failed registration for one sender. It builds an entry with
 * errcode 1 and the error message, and replaces that sender's entry in the store. It then saves
 * the whole map as JSON under push_register_results and asks the store's handler to post through
 * message 0.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.MultiProcessSharedProvider;

import org.json.JSONArray;
import org.json.JSONObject;

class SaveRegisterFailTask extends AsyncTask<Object, Object, Object> {
  final PushRegisterResultStore owner;
  final int sender;
  final String error;
  final Context applicationContext;

  SaveRegisterFailTask(PushRegisterResultStore owner, int sender, String error, Context applicationContext) {
    this.owner = owner;
    this.sender = sender;
    this.error = error;
    this.applicationContext = applicationContext;
  }

  @Override
  protected Object doInBackground(Object[] objects) {
    try {
      JSONObject itemJson = new JSONObject();
      itemJson.put("sender", sender);
      itemJson.put("errcode", 1);
      itemJson.put("errmsg", error);
      if (Logger.debug()) {
        Logger.d("PushRegisterResultHandler", "onPushRegisterFail json = " + itemJson);
      }
      owner.results.put(sender, itemJson);
      JSONArray array = owner.toJsonArray(owner.results);
      if (null != array) {
        MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getEditor(applicationContext);
        //noinspection ConstantConditions
        editor.putString("push_register_results", array.toString());
        editor.apply();
      }

      // Sent inside the try, so if building or saving the entry throws, no upload is triggered.
      owner.handler.sendEmptyMessage(0);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }
}
