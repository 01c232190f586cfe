/*
 * On the host activity's destruction, dismisses the dialog with code -1 and no slide-out if it is
 * still showing, which is logged as close_key.
 */
package com.ss.android.article.base.feature.detail2.structured;

import com.ss.android.common.app.LifeCycleMonitor;

class ActivityCallback extends LifeCycleMonitor.Stub {
    final StructuredInfoDialog dialog;

    ActivityCallback(final StructuredInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDestroy() {
        if (dialog.isShowing()) {
            dialog.dismissInternal(-1, false);
        }
    };
}
