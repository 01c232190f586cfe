/*
 * Sends the typed report when the publish button is tapped, picking the submit method by the
 * dialog's mode (4 user, 3 detail, 5 feed) with hasText true, so the reason list is just 0.
 */
package com.ss.android.article.base.feature.action.report;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
    final ReportDialog outerDialog;

    PublishClickListener(ReportDialog outerDialog) {
        this.outerDialog = outerDialog;
    }

    @Override
    public void onClick(View v) {
        if (outerDialog.mode == 4) {
            outerDialog.submitUserReport(true);
        } else if (outerDialog.mode == 3) {
            outerDialog.submitDetailReport(true);
        } else if (outerDialog.mode == 5) {
            outerDialog.submitFeedReport(true);
        }
    }
}
