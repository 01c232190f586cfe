package com.ss.android.article.common;

import android.database.DataSetObserver;

/**
 * Refreshes the page counter and the save button when the pager's images change.
 */
class PreviewDataSetObserver extends DataSetObserver {
    final ThumbPreviewActivity activity;

    PreviewDataSetObserver(ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.updatePage(activity.selectedIndex);
    }
}
