/*
 * Base presenter that holds the context it was built with, the currently attached view and a
 * main-thread handler built on first use. The fragment attaches the view in onCreateView and
 * detaches it in onDestroyView. The lifecycle callbacks are empty defaults for subclasses to
 * override.
 */
package com.ss.android.account.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {

    private Handler mainHandler;
    private Context context;

    /**
     * Null before attachView and after detachView; delayed work should check isViewAttached before
     * using it.
     */
    protected V view;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected Context getContext() {
        return context;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    /**
     * Creates the main-looper handler on first use; the second null check inside the lock stops
     * two threads from each creating one.
     */
    public Handler getHandler() {
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
