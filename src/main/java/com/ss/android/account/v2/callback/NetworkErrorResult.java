/*
 * LoginResult built by checkNetwork when offline; it only adds a reference to the AccountApi that
 * made it.
 */
package com.ss.android.account.v2.callback;

import com.ss.android.account.activity.mobile.AccountApiClient;

class NetworkErrorResult extends AccountApiClient.LoginResult {
    final AccountApi owner;
    NetworkErrorResult(AccountApi owner, int errorCode) {
        super(errorCode);
        this.owner = owner;
    }
}
