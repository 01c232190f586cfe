/*
 * The window callback a Page installs while attached. A showing page gets first refusal of key
 * events, takes every touch outright and sees focus changes before the wrapped callback. When the
 * page is not showing, the wrapped callback gets everything unchanged.
 */
package com.ss.android.article.base.page;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ss.android.common.ui.view.WindowCallbackWrapper;

class PageWindowCallback extends WindowCallbackWrapper {
    final Page page;

    PageWindowCallback(Page page, Window.Callback delegated) {
        super(delegated);
        this.page = page;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.page.isShowing() && this.page.dispatchKey(event) ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A touch the page leaves unconsumed returns false and never reaches the wrapped callback.
        return this.page.isShowing()  ? this.page.dispatchTouch(event) : super.dispatchTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.page.isShowing()) {
            this.page.dispatchWindowFocus(hasFocus);
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
