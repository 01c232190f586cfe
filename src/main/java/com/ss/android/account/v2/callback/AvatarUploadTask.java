/*
 * Background thread that uploads one avatar file and reports through the CallbackHandler it was
 * given. A reply whose message field is success sends what 10 with the avatar_url string. Every
 * other outcome, including an empty reply, unparsable JSON or a thrown error, falls through to a
 * single what 11 failure with code 1024 and the upload-failure string.
 */
package com.ss.android.account.v2.callback;

import com.bytedance.article.common.network.NetworkUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.common.utility.thread.NamedThread;
import com.ss.android.account.AccountUrls;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.article.videp.R;

import org.json.JSONObject;

class AvatarUploadTask extends NamedThread {
    final AccountApi owner;
    final String photoPath;
    final CallbackHandler messageSender;

    AvatarUploadTask(AccountApi owner, String filePath, CallbackHandler hm) {
        this.owner = owner;
        photoPath = filePath;
        messageSender = hm;
    }

    @Override
    public void run() {
        try {
            String response = NetworkUtils.uploadFile(4194304, AccountUrls.UPLOAD_AVATAR_URL, "photo",  photoPath);
            if (!StringUtils.isEmpty(response)) {
                JSONObject data = new JSONObject(response);
                if ("success".equals(data.optString("message"))) {
                    // A success reply without a data object makes optJSONObject return null, and
                    // the exception this causes is caught, so the reply is reported as a failure.
                    String avatarUrl = data.optJSONObject("data").optString("avatar_url");
                    messageSender.sendMessage(messageSender.obtainMessage(10, avatarUrl));
                    return;
                }
            }
        } catch (Throwable t) {
            // Errors are only logged here; the failure message below is still sent.
            Logger.d("upload error", t.toString());
        }
        AccountApiClient.LoginResult result = new UploadErrorResult(this, 0);
        result.errorCode = 1024;
        result.errorMessage = owner.context.getString(R.string.account_upload_avatar_fail);
        messageSender.sendMessage(messageSender.obtainMessage(11, result));
    }

}
