/*
 * Waits for the parent view's first global layout, picks up its window token, and replays the
 * deferred show request.
 */
package com.ss.android.common.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseDialog dialog;

    GlobalLayoutWatcher(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        // After the first call with a live view, the listener removes itself even if no token was
        // found, so a still-missing token leaves pendingShow unrun.
        View pendingView = dialog.pendingView.get();
        if (pendingView != null) {
            dialog.pendingView.clear();
            dialog.pendingView = null;
            pendingView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (dialog.windowToken == null) {
                dialog.windowToken = pendingView.getWindowToken();
            }
            if (dialog.windowToken != null && dialog.pendingShow != null) {
                // A dialog that is already showing just has its pending request dropped.
                if (!dialog.isShowing()) {
                    dialog.pendingShow.run();
                }
                dialog.pendingShow = null;
            }
        }
    }
}
