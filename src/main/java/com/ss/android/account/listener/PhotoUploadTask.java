/*
 * Uploads the image file at the given path as the photo form field and always reports to the
 * editor's handler. The message is 1023 with the returned avatar url when the reply's message is
 * "success", otherwise 1024 with an empty string. A thrown exception is logged at debug level and
 * the message still goes out, with whatever code and url were set before the throw.
 */
package com.ss.android.account.listener;

import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager;

import org.json.JSONObject;

class PhotoUploadTask extends com.bytedance.common.utility.concurrent.NamedThread {
    final ProfileEditor editor;
    final String path;

    PhotoUploadTask(ProfileEditor profileEditor, String path) {
        this.editor = profileEditor;
        this.path = path;
    }

    @Override
    public void run() {
        int what = 1024;
        String avatarUrl = "";
        try {
            String response = NetworkUtils2.uploadFile(4194304, AccountManager.photoUploadUrl, "photo", this.path);
            if (!StringUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                if ("success".equals(json.optString("message"))) {
                    what = 1023;
                    avatarUrl = json.optJSONObject("data").optString("avatar_url");
                }
            }
        } catch (Throwable t) {
            Logger.d("upload error", t.toString());
        }
        Message msg = this.editor.handler.obtainMessage(what);
        msg.obj = avatarUrl;
        this.editor.handler.sendMessage(msg);
    }
}
