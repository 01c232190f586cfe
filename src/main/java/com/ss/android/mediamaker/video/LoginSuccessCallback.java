/*
 * Login result callback for the edit screen. On success it posts a LoginSuccessRunnable to the
 * main handler so publish runs on the main thread; a failed login does nothing.
 */
package com.ss.android.mediamaker.video;

import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.settings.BaseApplication;

class LoginSuccessCallback implements AccountLoginAssistActivity.LoginResultCallback {

  final VideoEditFragment owner;

  LoginSuccessCallback(VideoEditFragment owner) {
    this.owner = owner;
  }

  @Override public void onResult(boolean isSuccess) {

    if (isSuccess) {
      BaseApplication.getMainHandler().post(new LoginSuccessRunnable(this));
    }
  }
}
