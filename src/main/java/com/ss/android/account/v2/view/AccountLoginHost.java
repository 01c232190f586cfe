/*
 * Declares what a login screen's host must offer: starting an activity for a result, and receiving
 * a third-party authorization code.
 */
package com.ss.android.account.v2.view;

import android.content.Intent;

import com.ss.android.account.base.AccountBaseView;

public interface AccountLoginHost extends AccountBaseView {

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * 回传第三方授权得到的code
     */
    void onCodeResult(String weixinTokenCode);
}
