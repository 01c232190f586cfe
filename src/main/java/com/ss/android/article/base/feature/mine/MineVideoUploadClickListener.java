/*
 * Opens the upload page from the video tab, after first logging an upload_button click event
 * tagged with the position my_video_tab.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DebouncedClickListener;
import com.ss.android.common.util.json.JsonUtils;

/**
 * Extends DebouncedClickListener and overrides doClick rather than onClick, so clicks arrive here
 * through that base class.
 */
class MineVideoUploadClickListener extends DebouncedClickListener {
    final MineVideoActivity activity;

    MineVideoUploadClickListener(MineVideoActivity mineVideoActivity) {
        this.activity = mineVideoActivity;
    }

    @Override
    public void doClick(View v) {
        EventLogger.onEvent(this.activity, "upload_button", "click", 0L, 0L, JsonUtils.newJsonObjectFromPairs("position", "my_video_tab"));
        PublishEntryManager.getInstance().openUploadPage(this.activity);
    }
}
