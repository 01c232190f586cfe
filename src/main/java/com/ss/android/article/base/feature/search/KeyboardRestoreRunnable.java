/*
 * Delayed step posted by KeyboardRestoreOnPreDrawListener; it calls showKeyboard on the fragment,
 * which does nothing if the view is no longer valid.
 */
package com.ss.android.article.base.feature.search;

class KeyboardRestoreRunnable implements Runnable {
    KeyboardRestoreRunnable(KeyboardRestoreOnPreDrawListener keyboardRestoreOnPreDrawListener) {
        this.owner = keyboardRestoreOnPreDrawListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.owner.showKeyboard();
    }

    final KeyboardRestoreOnPreDrawListener owner;
}
