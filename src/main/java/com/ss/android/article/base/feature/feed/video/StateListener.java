/*
 * Reacts to over-scroll state changes of the pgc strip. States 1 and 2 only log. On state 3 it
 * opens the concern detail page if OffsetListener set shouldOpenDetail, meaning the pull went past
 * -100.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.concern.MyConcernDetailActivity;
import com.ss.android.article.base.ui.overscroll.OverScrollDecor;
import com.ss.android.article.base.ui.overscroll.OverScrollStateListener;

class StateListener implements OverScrollStateListener {
    final PgcUserHeader header;

    StateListener(PgcUserHeader header) {
        this.header = header;
    }

    @Override
    public void onOverScrollStateChange(OverScrollDecor helper, int position, int state) {
        if (state == 1) {
            Logger.d("HorizontalRecyclerView", "State: STATE_DRAG_START_SIDE");
        } else if (state == 2) {
            Logger.d("HorizontalRecyclerView", "State: STATE_DRAG_END_SIDE");
        } else if (state == 3) {
            if (this.header.shouldOpenDetail) {
                // Started without extras, unlike the arrow and more-entry paths, which pass the
                // current users.
                Intent intent = new Intent(this.header.context, MyConcernDetailActivity.class);
                this.header.context.startActivity(intent);
            }
        } else
            Logger.d("HorizontalRecyclerView", "State: Unknow");
    }
}
