/*
 * Result handler for AccountApi.uploadAvatar, fed by AvatarUploadTask rather than the API client.
 */
package com.ss.android.account.v2.callback;

import android.os.Message;

import com.ss.android.account.activity.mobile.AccountApiClient;

class StringResultHandler implements com.bytedance.common.utility.collection.CallbackHandler.Callback {

    final AccountApi owner;
    final AbstractResultCallback callback;

    StringResultHandler(AccountApi owner, AbstractResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        // what 10 is not type-checked: obj is cast straight to String, which AvatarUploadTask
        // supplies as the avatar URL. what 11 with a LoginResult goes to onError.
        if (msg.what == 10) {
            if (callback != null) {
                callback.onSuccess((String) msg.obj);
            }
        } else if (msg.what == 11 && msg.obj instanceof AccountApiClient.LoginResult) {
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) msg.obj;
            if (callback != null) {
                callback.onError(data.errorCode, owner.errorMessage(data), data);
            }
        }
    }
}
