/*
 * Callback receiving a result flag, a numeric code and a message.
 */
package com.ss.android.account.listener;

public interface ResultListener {
    void onFinishWithMessage(boolean result, int resultCode, String resultMessage);
}
