/*
 * Handles a pick in the single-choice dialog that AutoPlayNextListener shows. It stores the chosen
 * index in three int settings on the fragment's AppData, then finishes other activities.
 */
package com.ss.android.article.base.feature.developer;

import android.content.DialogInterface;

import com.ss.android.common.util.DeviceUtils;

/**
 * 自动播放下一个开关监听.
 */
class AutoPlayNextDialogListener implements DialogInterface.OnClickListener {

    final AutoPlayNextListener owner;

    AutoPlayNextDialogListener(final AutoPlayNextListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 turns both detail flags off, and index 1 or 2 turns them on. The list setting
        // keeps the raw index, so which=2 stores 2, 1 and 1.
        boolean isDetailAutoPlay = which > 0;
        owner.owner.settings.putIntSetting("video_list_auto_play_next", which);
        owner.owner.settings.putIntSetting("video_detail_auto_play_next", isDetailAutoPlay ? 1 : 0);
        owner.owner.settings.putIntSetting("video_user_auto_play_next_new", isDetailAutoPlay ? 1 : 0);
        DeviceUtils.finishOtherActivities();
    }
}
