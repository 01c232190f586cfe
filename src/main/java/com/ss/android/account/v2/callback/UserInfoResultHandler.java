/*
 * Result handler for AccountApi.register: a RegisterResult under what 10 passes its userInfo to
 * onSuccess.
 */
package com.ss.android.account.v2.callback;

import android.os.Message;

import com.ss.android.account.activity.mobile.AccountApiClient;

class UserInfoResultHandler implements com.bytedance.common.utility.collection.CallbackHandler.Callback {

    final AccountApi owner;
    final AbstractResultCallback callback;

    UserInfoResultHandler(AccountApi owner, AbstractResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 10 && msg.obj instanceof AccountApiClient.RegisterResult) {
            if (callback != null) {
                callback.onSuccess(((AccountApiClient.RegisterResult) msg.obj).userInfo);
            }
        } else if (msg.what == 11 && msg.obj instanceof AccountApiClient.LoginResult) {
            // A LoginResult under what 11 is reported through onError with the code,
            // owner.errorMessage text and the raw result. Messages matching neither branch are
            // silently dropped.
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) msg.obj;
            if (callback != null) {
                callback.onError(data.errorCode, owner.errorMessage(data), data);
            }
        }
    }

}
