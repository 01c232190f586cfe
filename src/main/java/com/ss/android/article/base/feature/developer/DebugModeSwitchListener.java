/*
 * Passes each switch change, together with the fragment's activity, to DebugSettings.setForceHttp,
 * so the force-HTTP setting follows the switch.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

class DebugModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    DebugModeSwitchListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DebugSettings.setForceHttp(fragment.activity, isChecked);
    }

}
