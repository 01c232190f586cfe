/*
 * Passes the toggle's checked state unchanged to the activity's setDanmakuDisabled, so checking
 * the switch calls it with true.
 */
package com.ss.android.article.base.feature.mine;

import android.widget.CompoundButton;

class InvertedToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BaseSettingActivity activity;

    InvertedToggleCheckedListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.setDanmakuDisabled(isChecked);
    }
}
