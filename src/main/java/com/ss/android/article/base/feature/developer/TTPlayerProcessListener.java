/*
 * Passes the switch state to AppData.setTtPlayerSeparateProcess. buildItems reads it back through
 * isTtPlayerSeparateProcess, and no restart or toast follows.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

/**
 * TTPlayer是否使用独立进程开关.
 */
class TTPlayerProcessListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    TTPlayerProcessListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.settings.setTtPlayerSeparateProcess(isChecked);
    }
}
