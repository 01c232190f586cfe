package com.ss.android.common.util;

/**
 * Hears the end of a background task: a result code ({@link CallbackUtils#RESULT_SUCCESS} or
 * {@link CallbackUtils#RESULT_FAILURE}), a message and the task's payload.
 */
public interface Callback<T> {

    void onResult(int code, String message, T data);
}
