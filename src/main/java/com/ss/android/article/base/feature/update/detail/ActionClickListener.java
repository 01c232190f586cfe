/*
 * Click listener that reloads the comment detail dialog's data by passing the dialog's own
 * itemSource back to its loadDetailData.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final CommentDetailDialog view;

    ActionClickListener(CommentDetailDialog dialog) {
        view = dialog;
    }

    @Override
    public void onClick(View button) {
        view.loadDetailData(view.itemSource);
    }
}
