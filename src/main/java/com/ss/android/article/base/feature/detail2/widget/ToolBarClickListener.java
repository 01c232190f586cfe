/*
 * Routes clicks that reach onThrottledClick from the detail toolbar to its child-view callback.
 * The write-comment layout, comment and share views each call their own method, and other ids do
 * nothing.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.article.videp.R;

class ToolBarClickListener extends ThrottledClickListener {

    final DetailToolBar toolBar;

    ToolBarClickListener(DetailToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onThrottledClick(View v) {
        // Without a callback there is nowhere to route the click, so every click is dropped before
        // its id is read.
        if (toolBar.childViewClickCallback == null) {
            return;
        }

        int vId = v.getId();
        if (vId == R.id.detail_toolbar_write_comment_layout) {
            toolBar.childViewClickCallback.onWriteCommentClicked();
        } else if (vId == R.id.detail_toolbar_comment) {
            toolBar.childViewClickCallback.onCommentClicked();
        } else if (vId == R.id.detail_toolbar_share) {
            toolBar.childViewClickCallback.onShareClicked();
        }

    }

}
