/*
 * Outcome contract for an account request: typed data on success; code, message and raw result on
 * error.
 */
package com.ss.android.account.v2.callback;

public interface ResultCallback<T> {

    void onError(int errorCode, String errorMessage, Object data);

    void onSuccess(T data);
}
