package com.ss.android.newmedia.appbase;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * One object that a dialog takes as its cancel, click, dismiss and show listener and hands on to
 * the given callbacks. The static wrap methods give a dialog's listener that is dropped once its
 * activity is destroyed.
 */
public class AuthCallbackWrapper implements DialogCallbacks {

    private final DialogCallbacks callbacks;

    public AuthCallbackWrapper(DialogCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callbacks != null) {
            callbacks.onCancel(dialog);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callbacks != null) {
            callbacks.onClick(dialog, which);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callbacks != null) {
            callbacks.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (callbacks != null) {
            callbacks.onShow(dialog);
        }
    }

    static boolean isAlive(Activity activity) {
        return activity == null || !activity.isDestroyed();
    }

    public static DialogInterface.OnCancelListener wrapCancelListener(final Activity activity,
                                                                      final DialogInterface.OnCancelListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isAlive(activity)) {
                    listener.onCancel(dialog);
                }
            }
        };
    }

    public static DialogInterface.OnDismissListener wrapDismissListener(final Activity activity,
                                                                        final DialogInterface.OnDismissListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAlive(activity)) {
                    listener.onDismiss(dialog);
                }
            }
        };
    }

    public static DialogInterface.OnKeyListener wrapKeyListener(final Activity activity,
                                                                final DialogInterface.OnKeyListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return isAlive(activity) && listener.onKey(dialog, keyCode, event);
            }
        };
    }

    public static DialogInterface.OnShowListener wrapShowListener(final Activity activity,
                                                                  final DialogInterface.OnShowListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (isAlive(activity)) {
                    listener.onShow(dialog);
                }
            }
        };
    }
}
