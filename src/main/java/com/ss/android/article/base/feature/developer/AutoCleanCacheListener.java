/*
 * Writes the switch state straight into DebugSettings under the same key that
 * DeveloperFragment.buildItems reads back, with false as default, to show this switch's initial
 * state.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

/**
 * 清理缓存测试开关.
 */
class AutoCleanCacheListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    AutoCleanCacheListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings.getInstance().setBoolean("video_auto_clean_cache_test_btn_enabled", isChecked);
    }
}
