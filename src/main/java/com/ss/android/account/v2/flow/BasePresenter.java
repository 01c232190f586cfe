package com.ss.android.account.v2.flow;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.v2.callback.AccountApi;

/**
 * Presenter of a dialog that talks to the account API. The dialog attaches itself when it shows
 * and releases the presenter when it goes; pending requests are cancelled then.
 */
public abstract class BasePresenter<V> {

    protected final AccountApi accountApi;
    private final Context context;
    private V view;

    public BasePresenter(Context context) {
        this.context = context;
        this.accountApi = new AccountApi(context);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Called once the dialog shows; contentState and extras may be null.
     */
    public void onViewCreated(Bundle contentState, Bundle extras) {
    }

    /**
     * Cancels the requests still running.
     */
    public void cancelTasks() {
    }

    public void onDestroy() {
        cancelTasks();
    }

    public void release() {
        view = null;
    }

    /**
     * A sign-in the dialog started went through.
     */
    protected void onLoginSuccess(String loginFrom, UserInfoThread.UserInfo userInfo) {
    }

    /**
     * A sign-in the dialog started failed.
     */
    protected void onLoginError(String loginFrom, int error, String message, Object payload) {
    }
}
