/*
 * Passes the switch state straight to AppData.setFeedShowRatio, with no restart, toast or other
 * side effect.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

/**
 * 新内核分段下载开关.
 */
class DownloadSegmentListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    DownloadSegmentListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.settings.setFeedShowRatio(isChecked);
    }
}
