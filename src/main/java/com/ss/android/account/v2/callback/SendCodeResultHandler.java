/*
 * Result handler for AccountApi.sendCode: a SendCodeResult under what 10 just signals that the
 * code was sent, so onSuccess receives null.
 */
package com.ss.android.account.v2.callback;

import android.os.Message;

import com.ss.android.account.activity.mobile.AccountApiClient;

class SendCodeResultHandler implements com.bytedance.common.utility.collection.CallbackHandler.Callback {

    final AccountApi owner;
    final AbstractResultCallback callback;

    SendCodeResultHandler(AccountApi owner, AbstractResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 10 && msg.obj instanceof AccountApiClient.SendCodeResult) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else if (msg.what == 11 && msg.obj instanceof AccountApiClient.LoginResult) {
            // Failures under what 11 carry a LoginResult, passed to onError with the owner's
            // chosen text. Messages of any other shape are ignored.
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) msg.obj;
            if (callback != null) {
                callback.onError(data.errorCode, owner.errorMessage(data), data);
            }
        }
    }
}
