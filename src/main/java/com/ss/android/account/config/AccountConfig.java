package com.ss.android.account.config;

import com.ss.android.common.applog.AppLog;

/**
 * The app id the account server knows this app by; it also names the app's own url scheme.
 */
public class AccountConfig {

    public static int getAppId() {
        return AppLog.getAppId();
    }
}
