/*
 * Saves the mobile traffic reminder choice, updates the hint text to match it and flags the
 * settings as changed.
 */
package com.ss.android.article.base.feature.mine;

import android.widget.CompoundButton;

import com.ss.android.article.videp.R;

class MobileTrafficSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final BaseSettingActivity activity;

    MobileTrafficSwitchListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.appSettings.setMobileTrafficRemindEveryTime(isChecked);
        // Checked shows the every-time text and unchecked shows the once text, so the label
        // follows the value just saved.
        this.activity.mobileTrafficTipText.setText(isChecked ? R.string.setting_mobile_traffic_everytime : R.string.setting_mobile_traffic_once);
        this.activity.settingsChanged = true;
    }
}
