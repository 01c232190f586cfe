/*
 * Writes the back-refresh switch state into the activity's app settings, flags the settings as
 * changed and logs the new switch position.
 */
package com.ss.android.article.base.feature.mine;

import android.widget.CompoundButton;

import com.ss.android.common.applog.AppLogHelper;

class BackRefreshSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final BaseSettingActivity activity;

    BackRefreshSwitchListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to mode 2 and unchecked to mode 3; this listener writes no other mode
        // value.
        this.activity.appSettings.setBackRefreshMode(isChecked ? 2 : 3);
        this.activity.settingsChanged = true;
        AppLogHelper.onEvent("back_refresh_switch_click", "switch_type", isChecked ? "on" : "off");
    }
}
