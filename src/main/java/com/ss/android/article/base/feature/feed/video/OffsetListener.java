/*
 * Tracks the pgc strip's horizontal over-scroll to drive the arrow shadow and to decide whether
 * releasing should open the detail page.
 */
package com.ss.android.article.base.feature.feed.video;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.ui.overscroll.OverScrollDecor;
import com.ss.android.article.base.ui.overscroll.OverScrollUpdateListener;

class OffsetListener implements OverScrollUpdateListener {
    final PgcUserHeader header;

    OffsetListener(PgcUserHeader header) {
        this.header = header;
    }

    @Override
    public void onOverScrollUpdate(OverScrollDecor helper, int position, float offset) {
        Logger.d("HorizontalRecyclerView", "Offset: " + String.valueOf((int) offset));
        // Offsets from 0 to -100 set the shadow progress and clear the flag. Beyond -100, for
        // example -150, the flag is set, while positive offsets clear it.
        if (offset <= 0 && offset >= -100) {
            this.header.shadowView.setProgress((int) Math.abs(offset));
            this.header.shouldOpenDetail = false;
        } else {
            this.header.shouldOpenDetail = offset < -100;
        }
    }
}
