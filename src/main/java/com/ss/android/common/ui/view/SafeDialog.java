/*
 * Dialog base that ties itself to the hosting activity. Every listener set through the public
 * setters is wrapped by AuthCallbackWrapper together with that activity. Show is skipped once the
 * activity is finishing, and exceptions from show or dismiss are swallowed unless Logger.debug()
 * is true. Subclasses can skip the wrapping for dismiss and show listeners through the Direct
 * setters.
 */
package com.ss.android.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.newmedia.appbase.AuthCallbackWrapper;

public class SafeDialog extends Dialog {
    protected Activity activity;

    public SafeDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public SafeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The activity is looked up from the context; isActivityAlive treats a null result as
        // alive.
        activity = DeviceUtils.getActivity(context);
    }

    public boolean isActivityAlive() {
        // With no activity known, the dialog is treated as alive and can still be shown.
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

    protected void setDismissListenerDirect(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(AuthCallbackWrapper.wrapKeyListener(activity, listener));
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        super.setOnShowListener(AuthCallbackWrapper.wrapShowListener(activity, listener));
    }

    protected void setShowListenerDirect(DialogInterface.OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    @Override
    public void show() {
        if (isActivityAlive()) {
            try {
                super.show();
            } catch (Throwable e) {
                // In debug mode the failure is rethrown; otherwise show does nothing.
                if (Logger.debug()) {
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
            // Dismiss failures are passed to Logger only in debug mode and are otherwise ignored.
            if (Logger.debug()) {
                Logger.throwException(e);
            }
        }
    }
}
