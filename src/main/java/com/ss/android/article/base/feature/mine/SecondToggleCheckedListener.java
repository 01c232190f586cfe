/*
 * Forwards each checked-state change of this toggle directly to the activity's setAutoPlayNext,
 * adding no logic or state of its own.
 */
package com.ss.android.article.base.feature.mine;

import android.widget.CompoundButton;

class SecondToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BaseSettingActivity activity;

    SecondToggleCheckedListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.setAutoPlayNext(isChecked);
    }
}
