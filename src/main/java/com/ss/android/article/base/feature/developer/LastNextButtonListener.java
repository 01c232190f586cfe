/*
 * Stores the switch as 1 or 0 in the int setting for the previous/next buttons, then calls
 * finishOtherActivities. Unlike restartApp, it neither calls saveSettings nor shows a toast.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DeviceUtils;

/**
 * 上一个下一个按钮开关.
 */
class LastNextButtonListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    LastNextButtonListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int state = isChecked ? 1 : 0;
        this.owner.settings.putIntSetting("video_last_next_btn_enabled", state);
        DeviceUtils.finishOtherActivities();
    }
}
