package com.ss.android.article.base.feature.update.comment;

import android.view.View;

/**
 * Opens the report panel for the update.
 */
class ReportClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder owner;

    ReportClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null && owner.currentItem != null) {
            owner.callback.onReportClick();
        }
    }
}
