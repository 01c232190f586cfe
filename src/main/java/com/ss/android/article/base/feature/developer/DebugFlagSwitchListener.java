/*
 * Writes the switch state into the fragment's settings through setWechatMomentsSharePic, so the
 * flag follows the switch on every change.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

class DebugFlagSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DeveloperFragment fragment;

    DebugFlagSwitchListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        fragment.settings.setWechatMomentsSharePic(isChecked);
    }

}
