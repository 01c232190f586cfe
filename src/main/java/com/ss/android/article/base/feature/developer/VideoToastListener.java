/*
 * Writes the switch state into DebugSettings under the key buildItems reads with a false default,
 * so the row reopens showing the last choice.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

/**
 * 视频播放器Toast开关.
 */
class VideoToastListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    VideoToastListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings.getInstance().setBoolean("key_video_player_toast", isChecked);
    }
}
