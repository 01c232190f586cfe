package com.ss.android.account.session;

/**
 * The key this app signs in to third-party platforms with (its Weixin app id), set once when the
 * main process starts.
 */
public class AccountSession {

    private static String accountKey;

    public static void init(String key) {
        accountKey = key;
    }

    public static String getAccountKey() {
        return accountKey;
    }
}
