/*
 * Background job that fetches an album's item list and hands it to the dialog's main-looper
 * handler as message 10, with the JSON array as the payload.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AlbumLoadTask implements Runnable {
   final AlbumDialog dialog;

   AlbumLoadTask(AlbumDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void run() {
      try {
         // This blocking request is made on the loader's own thread, never on the UI thread.
         String response = NetworkUtils2.requestString(-1, ArticleUrls.buildAlbumUrl(this.dialog.albumInfo.url));
         // A message is sent only when the response is non-empty, marks success and carries a data
         // array; otherwise nothing is sent.
         if(!StringUtils.isEmpty(response)) {
            JSONObject json = new JSONObject(response);
            if(DetailEventUtils.isApiSuccess(json)) {
               JSONArray data = json.optJSONArray("data");
               if(data != null) {
                  Message message = this.dialog.handler.obtainMessage(10);
                  message.obj = data;
                  this.dialog.handler.sendMessage(message);
               }
            }
         }
      } catch (Throwable e) {
         // Any failure, including bad JSON, is printed and swallowed, so the dialog receives no
         // message.
         e.printStackTrace();
      }

   }
}
