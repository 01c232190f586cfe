/*
 * Background task that records a successful registration for one sender. It builds an entry with
 * errcode 0 and the device token, replaces that sender's entry in the store, and saves the whole
 * map as JSON under push_register_results.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.MultiProcessSharedProvider;

import org.json.JSONArray;
import org.json.JSONObject;

class SaveRegisterSuccessTask extends AsyncTask<Object, Object, Object> {
  final PushRegisterResultStore owner;
  final int sender;
  final String deviceToken;
  final Context applicationContext;
  SaveRegisterSuccessTask(PushRegisterResultStore owner, int sender, String deviceToken, Context applicationContext) {
    this.owner = owner;
    this.sender = sender;
    this.deviceToken = deviceToken;
    this.applicationContext = applicationContext;
  }

  @Override
  protected Object doInBackground(Object[] objects) {
    try {
      JSONObject itemJson = new JSONObject();
      itemJson.put("sender", sender);
      itemJson.put("errcode", 0);
      itemJson.put("token", deviceToken);
      if (Logger.debug()) {
        Logger.d("PushRegisterResultHandler", "onPushRegisterSuccess json = " + itemJson);
      }
      // The same sender reported again, as a success or a failure, overwrites its earlier entry.
      owner.results.put(sender, itemJson);
      JSONArray array = owner.toJsonArray(owner.results);
      if (null != array) {
        MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getEditor(applicationContext);
        //noinspection ConstantConditions
        editor.putString("push_register_results", array.toString());
        editor.apply();
      }

    } catch (Throwable t) {
      t.printStackTrace();
    }
    // Outside the try, so message 0 reaches the store's handler, and an upload is attempted even
    // when building or saving the entry failed.
    owner.handler.sendEmptyMessage(0);
    return null;
  }
}
