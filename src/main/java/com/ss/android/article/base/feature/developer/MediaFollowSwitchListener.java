/*
 * Stores the media follow UI switch state in DebugSettings.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

class MediaFollowSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    MediaFollowSwitchListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DebugSettings.getInstance().setBoolean("media_follow_ui", isChecked);
        // Every change also sets a second flag to true, whichever way the switch went, so that
        // flag stays true even after the switch is turned off.
        DebugSettings.getInstance().setBoolean("key_media_follow_ui_debug", true);
    }

}
