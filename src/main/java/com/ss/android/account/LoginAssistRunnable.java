/*
 * Runnable that captures the activity, login entrance, position, completion callback and result
 * listener. When run, it passes them to AccountLoginAssistActivity.start, so the launch happens
 * only when run is called.
 */
package com.ss.android.account;

import android.app.Activity;

import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.v2.view.AccountLoginAssistActivity;

class LoginAssistRunnable implements Runnable {

    final AccountLoginDialog.Source entrance;
    final Activity activity;
    final AccountLoginAssistActivity.LoginResultCallback listener;
    final AccountManager controller;
    final AccountLoginDialog.Position position;
    final Runnable callback;

    LoginAssistRunnable(AccountManager controller, Activity activity, AccountLoginDialog.Source entrance, AccountLoginDialog.Position position, Runnable callback, AccountLoginAssistActivity.LoginResultCallback listener) {
        this.controller = controller;
        this.activity = activity;
        this.entrance = entrance;
        this.position = position;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs on whichever thread calls run and passes along the activity captured at
        // construction.
        AccountLoginAssistActivity.start(this.activity, this.entrance, this.position, this.callback, this.listener);
    }
}
