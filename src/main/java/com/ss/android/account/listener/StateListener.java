/*
 * Callback receiving a finish result flag and an error code.
 */
package com.ss.android.account.listener;

public interface StateListener {
    void onFinish(boolean result, int errorCode);
}
