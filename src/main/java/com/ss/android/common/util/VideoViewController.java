package com.ss.android.common.util;

import com.ss.android.common.app.AppContext;

/**
 * Hands a result from a background task to its callback on the main thread (code 0: the
 * task ran; the data is whatever it has, maybe what was there before).
 */
public class VideoViewController {

    public static <T> void dispatch(final ResultCallback<T> callback, final String message, final T data) {
        if (callback == null) {
            return;
        }
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(0, message, data);
            }
        });
    }
}
