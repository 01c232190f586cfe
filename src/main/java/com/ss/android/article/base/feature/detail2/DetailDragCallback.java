/*
 * Drives drag-to-resize of the video player on the detail page: DragScrollHelper asks this
 * callback whether a drag may begin and reports each scroll step, and the callback turns offsets
 * into video heights through VideoLayoutHelper.applyVideoHeight. Offsets range from videoHeight
 * (getMaxOffset, the lower bound) up to zoomedVideoHeight (getMinOffset, the upper bound), and the
 * current offset is the media view's height. Every hook declines or does nothing unless the detail
 * is in click-related mode.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;

import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.DragScrollHelper;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.article.base.utils.ViewUtils;

/**
 * Video drag.
 */
class DetailDragCallback extends DragScrollHelper.NestedScrollCallback {

    final DetailVideoContentView detail;

    DetailDragCallback(DetailVideoContentView detail) {
        this.detail = detail;
    }

    /**
     * Applies the height only when the index lies within bounds; callers call it to apply the
     * height and ignore the result.
     */
    private boolean isIndexInRange(int index) {
        return index <= getMinOffset() && index >= getMaxOffset()
                && VideoLayoutHelper.applyVideoHeight(detail.getVideoController(), index);
    }

    @Override
    public boolean canScrollChild(View mDragView, int direction) {
        if (!detail.isClickRelated()) {
            return false;
        }
        // Dragging the comment list resizes the video only while the list sits at its top, so the
        // list scrolls its own content first.
        if (detail.detailHolder != null && mDragView == detail.detailHolder.recyclerView &&
                !ViewUtils.isAtTop(detail.detailHolder.recyclerView)) {
            return false;
        }
        int index = getCurrentOffset();
        // Refuses to grow past the zoomed height with direction 2 or shrink below the normal
        // height with direction 1.
        if ((index == getMinOffset() && direction == 2) || (index == getMaxOffset() && direction == 1)) {
            return false;
        }
        // Direction 2 is logged as enlargement and 1 as reduction, marked inside or outside the
        // player by which view is dragged.
        if (detail.detailHolder != null && (direction == 2 || direction == 1)) {
            String action = direction == 2 ? "enlargement" : "reduction";
            if (mDragView == detail.detailHolder.recyclerView) {
                EventLogger.onEvent(detail.mContext, "video_player", action, detail.mGroupId, 0L,
                        JsonUtils.newJsonObject("action_type", "player_outside"));
            } else if (mDragView == detail.getVideoDetailPage().getVideoHolder()) {
                EventLogger.onEvent(detail.mContext, "video_player", action, detail.mGroupId, 0L,
                        JsonUtils.newJsonObject("action_type", "player_inside"));
            }
        }
        return true;
    }

    @Override
    public boolean onDragScroll(int scroll) {
        if (!detail.isClickRelated()) {
            return false;
        }
        if (scroll != 0) {
            // The drag target is clamped into bounds and still applied, but a clamped step returns
            // false; e.g. heights 400 and 600, current 580, scroll 50: target 630 clamps to 600,
            // which is applied, and the call returns false.
            int dragIndex = getCurrentOffset() + scroll;
            int nextIndex = Math.min(Math.max(dragIndex, getMaxOffset()), getMinOffset());
            isIndexInRange(nextIndex);
            if (nextIndex != dragIndex) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onScrollPosition(int position) {
        if (!detail.isClickRelated()) {
            return;
        }
        isIndexInRange(position);
    }

    @Override
    public int getMinOffset() {
        return detail.zoomedVideoHeight;
    }

    @Override
    public int getMaxOffset() {
        return detail.videoHeight;
    }

    @Override
    public int getCurrentOffset() {
        return detail.getVideoController().getMediaViewHeight();
    }
}
