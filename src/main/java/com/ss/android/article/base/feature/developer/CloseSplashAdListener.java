/*
 * Writes the switch state into DebugSettings under the same key buildItems reads with a false
 * default, so the switch reopens in the state last chosen.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

/**
 * 关闭开屏广告开关.
 */
class CloseSplashAdListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    CloseSplashAdListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings.getInstance().setBoolean("key_close_splash_ad", isChecked);
    }
}
