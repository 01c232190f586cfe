/*
 * Stores the switch state as "transition_animation_enabled" in DebugSettings on every change;
 * unlike the cell style and feed search switches, it does not restart the app.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

class TransitionAnimationListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    TransitionAnimationListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DebugSettings.getInstance().setBoolean("transition_animation_enabled", isChecked);
    }

}
