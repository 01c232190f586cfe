/*
 * Progress dialog with the same guards as SafeDialog. Its public listener setters wrap the
 * listener with the activity through AuthCallbackWrapper. Show does nothing once the activity is
 * finishing, and failures of show or dismiss are hidden unless Logger.debug() is true. Unlike
 * SafeDialog, it has no Direct setters.
 */
package com.ss.android.common.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.appbase.AuthCallbackWrapper;

public class SafeProgressDialog extends ProgressDialog {
    protected Activity activity;

    public SafeProgressDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public boolean isActivityAlive() {
        // A null activity counts as alive, so show still proceeds.
        return activity == null || !activity.isFinishing();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(AuthCallbackWrapper.wrapCancelListener(activity, listener));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(AuthCallbackWrapper.wrapDismissListener(activity, listener));
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(AuthCallbackWrapper.wrapKeyListener(activity, listener));
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        super.setOnShowListener(AuthCallbackWrapper.wrapShowListener(activity, listener));
    }

    @Override
    public void show() {
        if (isActivityAlive()) {
            try {
                super.show();
            } catch (Throwable e) {
                if (Logger.debug()) {
                    // Rethrown only in debug mode; otherwise the dialog is not shown.
                    throw e;
                }
            }
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            if (Logger.debug()) {
                // Outside debug mode a failing dismiss is ignored.
                Logger.throwException(e);
            }
        }
    }
}
