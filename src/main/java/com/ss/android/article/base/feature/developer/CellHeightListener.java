/*
 * Stores the switch as 1 or 0 under the int key that buildItems compares against 1. It then calls
 * the fragment's restartApp so the value takes effect.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

/**
 * Cell高度实验开关.
 */
class CellHeightListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    CellHeightListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings.getInstance().setInt("video_feed_cell_height_test", isChecked ? 1 : 0);
        owner.restartApp();
    }
}
