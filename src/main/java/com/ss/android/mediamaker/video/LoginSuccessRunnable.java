/*
 * Runs on the main handler after a successful login and calls publish on the edit fragment held by
 * the callback.
 */
package com.ss.android.mediamaker.video;

class LoginSuccessRunnable implements Runnable{

  final LoginSuccessCallback owner;

  LoginSuccessRunnable(LoginSuccessCallback owner) {

    this.owner = owner;
  }

  @Override public void run() {

    owner.owner.publish();
  }
}
