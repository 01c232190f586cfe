/*
 * Starts the last count span animations, going backwards from the end of the array. For example,
 * count 2 with 5 spans starts indices 4 and 3. The range check skips positions that fall below 0
 * when count is larger than the array.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.article.base.utils.skin.BaselineAnimSpan;

class FrameClearTask implements Runnable {
    final FeedVideoViewHolder owner;
    final int count;
    final BaselineAnimSpan[] spans;

    FrameClearTask(FeedVideoViewHolder owner, int count, BaselineAnimSpan[] spans) {
        this.owner = owner;
        this.count = count;
        this.spans = spans;
    }

    @Override
    public void run() {
        for (int i = 0; i < count; i++) {
            int pos = spans.length - 1 - i;
            if (pos > -1 && pos < spans.length) {
                spans[pos].start();
            }
        }
    }
}
