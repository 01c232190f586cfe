/*
 * Passes the switch state to AppData.setLockscreenPushEnabled. buildItems reads the initial state
 * from isLockscreenPushEnabled, and no restart follows.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

/**
 * 锁屏Push开关.
 */
class LockScreenPushListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    LockScreenPushListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.settings.setLockscreenPushEnabled(isChecked);
    }
}
