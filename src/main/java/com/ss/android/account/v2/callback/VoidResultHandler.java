/*
 * Result handler for AccountApi.bindPhone: a BindPhoneResult under what 10 only signals success,
 * so onSuccess gets null.
 */
package com.ss.android.account.v2.callback;

import android.os.Message;

import com.ss.android.account.activity.mobile.AccountApiClient;

class VoidResultHandler implements com.bytedance.common.utility.collection.CallbackHandler.Callback {

    final AccountApi owner;
    final AbstractResultCallback callback;

    VoidResultHandler(AccountApi owner, AbstractResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 10 && msg.obj instanceof AccountApiClient.BindPhoneResult) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else if (msg.what == 11 && msg.obj instanceof AccountApiClient.LoginResult) {
            // Errors arrive under what 11 as a LoginResult and go to onError, with text from
            // owner.errorMessage. Any other message yields no callback.
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) msg.obj;
            if (callback != null) {
                callback.onError(data.errorCode, owner.errorMessage(data), data);
            }
        }
    }
}
