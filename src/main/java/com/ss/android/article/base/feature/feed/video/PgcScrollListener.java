/*
 * Logs a pgc list slide event when the list starts moving from rest, but only if its content
 * overflows the visible area.
 */
package com.ss.android.article.base.feature.feed.video;

import android.support.v7.widget.RecyclerView;
import com.ss.android.common.event.EventLogger;

import com.bytedance.article.common.util.TtUtils;

class PgcScrollListener extends RecyclerView.OnScrollListener {
    final PgcUserHeader header;
    private int lastScrollState = 0;

    PgcScrollListener(PgcUserHeader header) {
        this.header = header;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle-to-moving transition counts, so one drag logs once. lastScrollState is
        // updated on every call.
        if (lastScrollState == RecyclerView.SCROLL_STATE_IDLE &&
                newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (TtUtils.hasOverflowContent(recyclerView, header.adapter)) {
                EventLogger.onEvent(header.context, "video", "feed_pgc_list_slide");
            }
        }
        lastScrollState = newState;
    }
}
