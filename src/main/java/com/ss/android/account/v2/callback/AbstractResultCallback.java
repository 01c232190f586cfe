/*
 * Base for the callbacks handed to AccountApi, which calls setHandler before each request; the
 * result handler later calls onSuccess or onError, which forward to the subclass's handleSuccess
 * or handleError. Only the cancelled flag gates delivery, and the first delivery also clears the
 * stored handler.
 */
package com.ss.android.account.v2.callback;

import com.bytedance.common.utility.collection.CallbackHandler;

/**
 * 持有 handler 直到结果回调完成；cancel 之后不再回调。
 */
public abstract class AbstractResultCallback<T> implements ResultCallback<T> {

    private CallbackHandler.Callback handler;
    private boolean cancelled;

    public void setHandler(CallbackHandler.Callback handler) {
        this.handler = handler;
    }

    public void cancel() {
        cancelled = true;
        this.handler = null;
    }

    @Override
    @Deprecated
    public void onSuccess(T data) {
        if (!cancelled) {
            handler = null;
            handleSuccess(data);
        }
    }

    @Override
    @Deprecated
    public void onError(int errorCode, String errorMessage, Object data) {
        if (!cancelled) {
            handler = null;
            handleError(errorCode, errorMessage, data);
        }
    }

    public abstract void handleError(int errorCode, String errorMessage, Object data);

    public abstract void handleSuccess(T data);
}
