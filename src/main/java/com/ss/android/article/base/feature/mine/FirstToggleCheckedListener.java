/*
 * Passes each change of the toggle's checked state straight to the activity's setNotifyEnabled,
 * with no logic of its own.
 */
package com.ss.android.article.base.feature.mine;

import android.widget.CompoundButton;

class FirstToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BaseSettingActivity activity;

    FirstToggleCheckedListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.setNotifyEnabled(isChecked);
    }
}
