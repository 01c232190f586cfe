/*
 * Shows the holder's view-all button only while the content text reports that it is ellipsized,
 * and sets it to GONE otherwise; the holder registers this listener only in collapsed mode.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.ui.EllipsisTextView;

class EllipsisStatusListener implements EllipsisTextView.EllipsisStatusListener {
    final UpdateDetailViewHolder host;

    EllipsisStatusListener(UpdateDetailViewHolder host) {
        this.host = host;
    }

    @Override
    public void onEllipsisStatusChanged(TextView view, boolean isEllipsized) {
        UIUtils.setViewVisibility(host.viewAllButton, isEllipsized ? View.VISIBLE : View.GONE);
    }
}
