/*
 * Turns a fling that starts while the comment list sits at its top into a collapse of the list,
 * which enlarges the video player. It acts only in click-related mode, only when the holder and
 * list exist, and only when no finger is dragging the list.
 */
package com.ss.android.article.base.feature.detail2;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.RecyclerViewUtils;
import com.ss.android.common.ui.view.recyclerview.ScrollCallback;
import com.ss.android.common.util.json.JsonUtils;

/**
 * Called when list is scrolling & receive action.
 */
class DetailScrollHandler implements ScrollCallback {

    final DetailVideoContentView detail;

    DetailScrollHandler(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onScrollStarted(int velocityY) {
        if (!detail.isClickRelated() || detail.detailHolder == null || detail.detailHolder.recyclerView == null ||
                detail.detailHolder.recyclerView.isDragging() || !ViewUtils.isAtTop(detail.detailHolder.recyclerView)) {
            return;
        }
        // The fling velocity is negated so that only one fling direction yields a positive value;
        // zero or the other direction returns without collapsing.
        float velocity = -RecyclerViewUtils.getFlingVelocity(detail.detailHolder.recyclerView);
        if (velocity <= 0) {
            return;
        }
        boolean resize = detail.detailHolder.recyclerView.collapse(velocity);
        // A synthetic cancel event ends the list's current touch sequence once the collapse has
        // been requested.
        detail.detailHolder.recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // The enlargement event is logged only when collapse reports that the player was resized.
        if (resize) {
            EventLogger.onEvent(detail.mContext, "video_player", "enlargement", detail.mGroupId, 0L,
                    JsonUtils.newJsonObject("action_type", "player_outside"));
        }
    }

    @Override
    public void onScrollEnded(int velocityY) {

    }
}
