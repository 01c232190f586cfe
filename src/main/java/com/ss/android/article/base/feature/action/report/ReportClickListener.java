/*
 * Sends the chosen reasons when the confirm button is tapped, picking the submit method by mode
 * with hasText false; with nothing selected, collectSelectedIds dismisses the dialog instead, and
 * other modes do nothing.
 */
package com.ss.android.article.base.feature.action.report;

import android.view.View;

class ReportClickListener implements View.OnClickListener {
    final ReportDialog outerDialog;

    ReportClickListener(ReportDialog outerDialog) {
        this.outerDialog = outerDialog;
    }

    @Override
    public void onClick(View v) {
        if (outerDialog.mode == 3) {
            outerDialog.submitDetailReport(false);
        } else if (outerDialog.mode == 4) {
            outerDialog.submitUserReport(false);
        } else if (outerDialog.mode == 5) {
            outerDialog.submitFeedReport(false);
        }
    }
}
