/*
 * Sends each tap on the video info header to one action, chosen by the view id. The title toggles
 * the expanded description and the like label hands the tap to the like button. The offline
 * layout, the share layout and each of the five share icons call one method on the header's
 * callback. Every callback call is skipped while the header has no callback.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;

/**
 * Routes clicks from the header's title, action and share views. Every click, matched or not, is
 * also reported through onShareClick, which pauses the auto-play countdown.
 */
class ContentClickListener implements View.OnClickListener {
    final VideoInfoHolder header;

    ContentClickListener(VideoInfoHolder header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title toggles only when there is content to fold and the expand button is showing.
        // The logged event names the action about to happen, so a header that is already expanded
        // logs a fold.
        if (id == R.id.title_layout) {
            if (header.contentView != null && header.expandButton.getVisibility() == View.VISIBLE) {
                String type = header.expanded ? "detail_fold_content" : "detail_unfold_content";
                EventLogger.onEvent(header.context, "video", type);

                header.setExpanded(!header.expanded);
            }
        } else if (id == R.id.new_view_offline_layout) {
            if (header.callback != null) {
                header.callback.onDownloadClick();
            }
        } else if (id == R.id.new_view_share_layout) {
            if (header.callback != null) {
                header.callback.onOfflineClick();
            }
        } else if (id == R.id.new_action_like_count) {
            // Runs the like button's own click handling as if the button had been tapped, so the
            // like label and the button behave the same way.
            header.likeButton.onClick(header.likeButton);
        } else if (id == R.id.detail_middle_image_pyq) {
            // Each share icon passes its own fixed code, from 1 to 5, so the callback can tell the
            // targets apart.
            if (header.callback != null) {
                header.callback.onCountClick(1);
            }
        } else if (id == R.id.detail_middle_image_wechat) {
            if (header.callback != null) {
                header.callback.onCountClick(2);
            }
        } else if (id == R.id.detail_middle_image_qq) {
            if (header.callback != null) {
                header.callback.onCountClick(3);
            }
        } else if (id == R.id.detail_middle_image_qqzone) {
            if (header.callback != null) {
                header.callback.onCountClick(4);
            }
        } else if (id == R.id.detail_middle_image_weibo) {
            if (header.callback != null) {
                header.callback.onCountClick(5);
            }
        }
        if (header.callback != null) {
            header.callback.onShareClick(v);
        }
    }
}
