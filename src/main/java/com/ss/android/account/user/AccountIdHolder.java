/*
 * Holds one user id string in a static field shared across the process; it is null until set.
 */
package com.ss.android.account.user;

public class AccountIdHolder {

    public static void setUserId(String userId) {
        AccountIdHolder.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    private static String userId;
}
