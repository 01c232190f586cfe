/*
 * Compares captured heights and reports the soft keyboard as shown or hidden to the layout's
 * listener.
 */
package com.ss.android.article.base.ui;

class ImeKeyboardCheckRunnable implements Runnable {
    final ImeFrameLayout layout;
    final int rootHeight;
    final int visibleHeight;

    ImeKeyboardCheckRunnable(ImeFrameLayout layout, int rootHeight, int visibleHeight) {
        this.layout = layout;
        this.rootHeight = rootHeight;
        this.visibleHeight = visibleHeight;
    }

    @Override
    public void run() {
        // Example: root 1920 and visible 1100 give 820 > 100, so shown. Window 1920 and visible
        // 1800 give 120 < 150, so hidden.
        if ((rootHeight - visibleHeight) > 100) {
            layout.imeListener.onImeShown();
        }
        if ((rootHeight != 0) && (layout.getWindowHeight() - visibleHeight < 150)) {
            layout.imeListener.onImeHidden();
        }
    }
}
