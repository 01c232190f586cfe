/*
 * Passes the switch state straight to AppData.setVideoBackAsHomeSecondMode. buildItems reads the
 * initial state back through isVideoBackAsHomeSecondMode, and no restart or toast follows.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

/**
 * 返回键切后台开关(双击).
 */
class BackKeyDoubleClickListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    BackKeyDoubleClickListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.settings.setVideoBackAsHomeSecondMode(isChecked);
    }
}
