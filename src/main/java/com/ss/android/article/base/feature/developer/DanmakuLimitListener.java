/*
 * Writes the switch state into DebugSettings under the key buildItems reads. That read defaults to
 * true, so the switch starts on until first toggled.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

/**
 * 弹幕屏控开关.
 */
class DanmakuLimitListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    DanmakuLimitListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings.getInstance().setBoolean("danmaku_screen_limit_enabled", isChecked);
    }
}
