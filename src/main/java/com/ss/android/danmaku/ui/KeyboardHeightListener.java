/*
 * Handles keyboard height changes after DanmuEditBlock.submit has focused its hook field. If the
 * keyboard fits the threshold, focus moves to the real input box. If it is taller, the overflow is
 * sent to the list as an offset, and the playing item is scrolled back once the keyboard closes.
 * The listener removes itself from the helper when its work is done.
 */
package com.ss.android.danmaku.ui;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.SoftKeyboardHelper;

class KeyboardHeightListener implements SoftKeyboardHelper.OnHeightChangeListener {
    final int keyboardHeight;

    public KeyboardHeightListener(DanmuEditBlock host, int keyboardHeight) {
        this.host = host;
        this.keyboardHeight = keyboardHeight;
    }

    final DanmuEditBlock host;
    /**
     * 0 at start, 1 after the offset has been requested, 2 after the keyboard hid following that
     * offset.
     */
    private int state;
    int pendingScroll;

    @Override
    public void onHeightChanged(int heightDiff) {
        SoftKeyboardHelper skh = RefUtils.dereference(host.activityContentRef);
        boolean shouldUnregister = true;
        // While the bar is not visible, the listener unregisters without doing anything.
        if (host.getVisibility() == View.VISIBLE) {
            if (!skh.isKeyboardShown()) {
                if (pendingScroll != 0) {
                    host.scrollPlayingItemToTop();
                }
                pendingScroll = 0;
                // A hide before any offset (state 0) keeps the listener registered. A hide after
                // an offset (state 1) finishes and unregisters.
                if (state == 1) {
                    state = 2;
                } else {
                    shouldUnregister = false;
                }
                SoftKeyboardHelper.makeUnfocusable(host.inputEditText);
            } else if (keyboardHeight >= heightDiff) {
                SoftKeyboardHelper.focusAndShowKeyboard(host.inputEditText);
            } else {
                pendingScroll = heightDiff - keyboardHeight;
                // The listener stays registered so that the keyboard closing later can scroll the
                // playing item back.
                AppContext.getMainHandler().post(new KeyboardShowRunnable(this));
                state = 1;
                shouldUnregister = false;
            }
        }
        if (shouldUnregister) {
            skh.removeListener(host.keyboardListener);
            if (DanmuEditBlock.DEBUG) {
                Logger.d("DanmuEditBlock", "onKeyboardHeightChanged: unregister keyboard listener = " + host.keyboardListener);
            }
            host.keyboardListener = null;
        }
    }
}
