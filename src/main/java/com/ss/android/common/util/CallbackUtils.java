package com.ss.android.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the result of a background task to its callback on the main thread, where the callback
 * may touch the screen.
 */
public class CallbackUtils {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 2;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static <T> void notifySuccess(Callback<T> callback, String message, T data) {
        notifyResult(callback, RESULT_SUCCESS, message, data);
    }

    public static <T> void notifyFailure(Callback<T> callback, String message, T data) {
        notifyResult(callback, RESULT_FAILURE, message, data);
    }

    private static <T> void notifyResult(final Callback<T> callback, final int code, final String message, final T data) {
        if (callback == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, message, data);
            }
        });
    }
}
