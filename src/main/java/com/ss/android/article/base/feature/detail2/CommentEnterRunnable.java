/*
 * Runnable that performs a pending jump to the comment list of a DetailVideoContentView: it logs
 * the entry, opens the comment list and scrolls to it.
 */
package com.ss.android.article.base.feature.detail2;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.event.EventLogger;

/**
 * Navigate to comment list.
 */
class CommentEnterRunnable implements Runnable {

    final DetailVideoContentView detail;

    CommentEnterRunnable(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        // Clearing the flag first makes a second run of the same posted request do nothing.
        if (detail.jumpToComment) {
            detail.jumpToComment = false;
            // Starts the comment stay timer only when none is running, so an earlier start time is
            // kept.
            if (detail.commentStartTime == 0) {
                detail.commentStartTime = System.currentTimeMillis();
            }
            if (!StringUtils.isEmpty(detail.growthFrom)) {
                EventLogger.onEvent(detail.getContext(), "enter_comment", detail.growthFrom);
            }
            // A zero jumpCommentId means no particular hot comment was targeted, so the entry is
            // logged as a plain click.
            detail.enterComment(detail.jumpCommentId == 0 ? "click" : "click_hot_comment", "list");
            detail.scrollToCommentInternal(true, 4, true, true);
        }
    }
}
