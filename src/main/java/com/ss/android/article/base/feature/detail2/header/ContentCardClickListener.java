/*
 * Opens a structured info dialog for the video album when the album card in the related-videos
 * list is tapped. The album is read from the RelatedVideosHolder at click time, so the dialog uses
 * the data the holder bound last. Nothing happens while the holder has no data or no album.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.detail2.structured.StructuredInfoDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;

class ContentCardClickListener implements View.OnClickListener {
    final RelatedVideosHolder holder;

    ContentCardClickListener(RelatedVideosHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.relatedData != null && holder.relatedData.videoAlbum != null) {
            EventLogger.onEvent(holder.context, "content_card", "click");
            // The context must implement VideoDetailHost or this cast throws.
            int videoHeight = ((VideoDetailHost) holder.context).getVideoHeight();
            // The dialog gets the height left below the player. For example, a 1920 px screen
            // minus a 608 px video and a 72 px status bar gives 1240 px.
            int contentHeight = UIUtils.getScreenHeight(holder.context) - videoHeight
                    - UIUtils.getStatusBarHeight(holder.context);
            StructuredInfoDialog dialog = new StructuredInfoDialog(holder.context, contentHeight, DeviceUtils.getActivity(holder.context), holder.relatedData.videoAlbum);
            dialog.setupRootView();
        }
    }
}
