/*
 * Dismisses the owning ReportDialog when its drawer layout reports it was dismissed, so the
 * dialog's own dismiss cleanup, including unregistering from the bus, runs.
 */
package com.ss.android.article.base.feature.action.report;

import com.ss.android.article.base.ui.ResolverDrawerLayout;

class DismissListener implements ResolverDrawerLayout.DrawerDismissedListener {
    final ReportDialog outerDialog;

    DismissListener(ReportDialog outerDialog) {
        this.outerDialog = outerDialog;
    }

    @Override
    public void onDismissed() {
        outerDialog.dismiss();
    }
}
