/*
 * WindowBase variant that adds the dialog's content view as its own window through the system
 * WindowManager, placed at the given offsets.
 */
package com.ss.android.common.dialog;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog that is added to the window.
 */
public abstract class WindowDialog extends WindowBase<WindowManager.LayoutParams> {
    private WindowManager windowManager;

    public WindowDialog(Context context) {
        super(context);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected boolean addViewToWindow(View rootView, int x, int y, IBinder token) {
        boolean result = false;
        if (windowManager != null && contentView != null) {
            try {
                // A null token keeps whatever token the params already hold.
                if (token != null) {
                    params.token = token;
                }
                params.x = x;
                params.y = y;
                // Any exception from adding, such as one caused by an invalid token, is caught and
                // reported as false.
                windowManager.addView(contentView, params);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    protected boolean removeViewFromWindow() {
        boolean result = false;
        if (windowManager != null && contentView != null) {
            try {
                // Removes the view synchronously. Failures also return false rather than throwing.
                windowManager.removeViewImmediate(contentView);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
}
