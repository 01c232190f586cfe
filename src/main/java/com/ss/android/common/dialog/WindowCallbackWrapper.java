/*
 * Window callback installed by BaseDialog that sends key events to the dialog's onKey while the
 * dialog is added, visible and accepting keys.
 */
package com.ss.android.common.dialog;

import android.view.KeyEvent;
import android.view.Window;


class WindowCallbackWrapper extends com.ss.android.common.ui.view.WindowCallbackWrapper {
    final BaseDialog dialog;

    WindowCallbackWrapper(BaseDialog dialog, Window.Callback callback) {
        super(callback);
        this.dialog = dialog;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // onKey's result is returned as is, so keys it leaves unconsumed never reach the wrapped
        // activity callback.
        return dialog.isHidden() || !dialog.isShowing() || dialog.keyInputDisabled
                ? super.dispatchKeyEvent(event)
                : dialog.onKey(dialog.rootView, event.getKeyCode(), event);
    }
}
