/*
 * Callback that receives a result code, a message and typed data.
 */
package com.ss.android.common.util;

public abstract interface ResultCallback<T> extends Callback<T>
{
    @Override
    public abstract void onResult(int code, String message, T data);
}
